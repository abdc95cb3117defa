package br.com.alvonia.gedi.structs;

/**
 * Result of KMS.CapturePINBlock, which the library does not offer.
 */
public class GEDI_KMS_st_CapturePINBlockInfo {
}
