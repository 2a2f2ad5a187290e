/*
 * Tests SisdiaEmail against an in-process GreenMail SMTP server. One test drives main with
 * flag/value argument pairs and inspects the received messages. The other checks that enviaEmail
 * returns false, rather than ending the JVM, when no message can be sent.
 */
package linx.ws.api.com.negocio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

public class SisdiaEmailTest {

	@Test
	public void mainEnviaEmailComAnexoAosDestinatarios() throws Exception {
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP);
		smtp.start();
		try {
			File anexo = File.createTempFile("orcamento", ".txt");
			Files.write(anexo.toPath(), "ORCAMENTO 001-0000001".getBytes("UTF-8"));

			// Both recipients go in one colon-separated argument. GreenMail keeps a copy per
			// recipient, so the test expects two received messages, each listing both addresses in
			// To.
			SisdiaEmail.main(new String[] { "-servidor", "127.0.0.1", "-porta", String.valueOf(ServerSetupTest.SMTP.getPort()),
					"-remetente", "agenda@oficina.com.br", "-destinatarios", "joao@cliente.com.br:maria@cliente.com.br",
					"-assunto", "Agendamento confirmado", "-texto", "Seu agendamento foi gravado.", "-anexos",
					anexo.getPath() });

			MimeMessage[] recebidas = smtp.getReceivedMessages();
			assertEquals(2, recebidas.length);
			assertEquals("joao@cliente.com.br, maria@cliente.com.br", recebidas[0].getHeader("To", ", "));
			assertEquals("Agendamento confirmado", recebidas[0].getSubject());
			String corpo = GreenMailUtil.getBody(recebidas[0]);
			assertTrue(corpo, corpo.contains("Seu agendamento foi gravado."));
			// The attachment is detected by its filename parameter in the body text that getBody
			// returns for the multipart message.
			assertTrue(corpo, corpo.contains("filename=" + anexo.getName()));
		} finally {
			// Stopping in finally frees the fixed test port even when an assertion fails.
			smtp.stop();
		}
	}

	@Test
	public void enviaEmailQueNaoSaiDevolveFalsoSemEncerrarOPrograma() {
		// A null server and port 1, where nothing listens, must each give false. If the method
		// called System.exit, the test run would end instead of reporting a result.
		assertFalse("sem servidor", SisdiaEmail.enviaEmail(null, "25", "agenda@oficina.com.br", "joao@cliente.com.br",
				"Agendamento", "Texto", null, null, null, false, false));
		assertFalse("servidor fora do ar", SisdiaEmail.enviaEmail("127.0.0.1", "1", "agenda@oficina.com.br",
				"joao@cliente.com.br", "Agendamento", "Texto", null, null, null, false, false));
	}
}
