/*
 * Checks that StatusOperacional splits a pipe-separated status reply into its fields. Compact
 * timestamps come back as dd/MM/yyyy dates, and the final field 2 is expected to read as "Bloqueio
 * contribuinte".
 */
package com.ixbefen.sat.comunica;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StatusOperacionalTest {

	@Test
	public void parsesAStatusReply() {
		StatusOperacional status = new StatusOperacional("000001|10000|Resposta com Sucesso.|||900004019|DHCP"
				+ "|10.0.0.2|00:11:22:33:44:55|255.255.255.0|10.0.0.1|10.0.0.1|10.0.0.1|Conectado|ALTO|2 GB|10 MB"
				+ "|20261213024501|01.00.00|0.07|35261200000000000000|0|0|20261212235959|20261213020000|20250101"
				+ "|20300131|2");
		assertEquals("900004019", status.getNumeroSerie());
		// The field 20261213024501 is read as yyyyMMddHHmmss and comes back as 13/12/2026
		// 02:45:01.
		assertEquals("13/12/2026 02:45:01", status.getDHatual());
		assertEquals("12/12/2026 23:59:59", status.getDatahoraCfe());
		assertEquals("01/01/2025", status.getCertEmissao());
		assertEquals("31/01/2030", status.getCertValidade());
		assertEquals("Bloqueio contribuinte", status.getEstadoString());
		// A reply cut off after the message field has no state field, and the test expects -1 for
		// it.
		assertEquals(-1, new StatusOperacional("000001|10000|Resposta com Sucesso.|").getEstado());
	}
}
