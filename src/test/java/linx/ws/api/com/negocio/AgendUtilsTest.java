/*
 * Runs two threads that format the same date through AgendUtils.dataString with different patterns
 * many times. The test fails if either thread ever gets a string other than its expected one,
 * which exposes formatter state shared between threads.
 */
package linx.ws.api.com.negocio;

import static org.junit.Assert.assertFalse;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class AgendUtilsTest {

	@Test
	public void dataStringEmDuasThreadsComFormatosDiferentes() throws Exception {
		Date data = AgendUtils.stringToData("2027-03-01");
		AtomicBoolean errou = new AtomicBoolean();
		Thread[] threads = { new Thread(() -> formata(data, "yyyy-MM-dd", "2027-03-01", errou)),
				new Thread(() -> formata(data, "dd/MM/yyyy", "01/03/2027", errou)) };
		for (Thread thread : threads) {
			thread.start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		assertFalse(errou.get());
	}

	private static void formata(Date data, String formato, String esperado, AtomicBoolean errou) {
		for (int i = 0; i < 20000 && !errou.get(); i++) {
			// compareAndSet can only change the flag while it is false, so once any mismatch sets
			// it true it stays true, and both loops stop early.
			errou.compareAndSet(false, !esperado.equals(AgendUtils.dataString(data, formato)));
		}
	}
}
