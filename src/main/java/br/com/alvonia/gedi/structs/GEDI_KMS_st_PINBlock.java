package br.com.alvonia.gedi.structs;

/**
 * A PIN block of KMS.CapturePINBlock, which the library does not offer.
 */
public class GEDI_KMS_st_PINBlock {
}
