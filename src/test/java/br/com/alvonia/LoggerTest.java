package br.com.alvonia;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

	@Test
	public void loggerAndStaticLogReachTheAndroidLogWithoutSlf4j() {
		Logger.getLogger("Caixa").info("venda {} de {} itens {}", 12, 3);
		Logger.log(Log.WARN, "Nativo", "sem papel");
		Logger.log(Log.ERROR, "Nativo".getBytes(StandardCharsets.UTF_8), "falha ç".getBytes(StandardCharsets.UTF_8));
		Logger.log(99, "Nativo", "prioridade desconhecida");

		List<ShadowLog.LogItem> caixa = ShadowLog.getLogsForTag("Caixa");
		assertEquals(Log.INFO, caixa.get(0).type);
		assertEquals("venda 12 de 3 itens {}", caixa.get(0).msg);
		List<ShadowLog.LogItem> nativo = ShadowLog.getLogsForTag("Nativo");
		assertEquals(Log.WARN, nativo.get(0).type);
		assertEquals(Log.ERROR, nativo.get(1).type);
		assertEquals("falha ç", nativo.get(1).msg);
		assertEquals(Log.DEBUG, nativo.get(2).type);
	}
}
