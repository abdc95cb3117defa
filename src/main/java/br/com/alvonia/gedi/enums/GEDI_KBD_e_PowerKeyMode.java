package br.com.alvonia.gedi.enums;

/**
 * Power-key mode of KBD.PowerKeyModeSet/Get; the library's files name no mode.
 */
public enum GEDI_KBD_e_PowerKeyMode {
}
