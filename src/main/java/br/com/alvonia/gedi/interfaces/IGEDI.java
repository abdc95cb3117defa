package br.com.alvonia.gedi.interfaces;

/**
 * The library, as GEDI.getInstance returns it.
 */
public interface IGEDI {
	/**
	 * Version as "major.minor.release.build".
	 */
	String VersionGet();
}
