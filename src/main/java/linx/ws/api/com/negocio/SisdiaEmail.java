/*
 * Sends one email over SMTP, optionally with file attachments, either from the command line or by
 * a direct static call. main turns the argument list into an option map and hands each value to
 * enviaEmail. enviaEmail checks six required fields in a fixed order, builds a MultiPartEmail with
 * Apache Commons Email and sends it. Recipients and attachment paths each arrive as one string
 * split on colons. Missing fields and EmailException failures are printed and returned as false.
 */
package linx.ws.api.com.negocio;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.mail.EmailAttachment;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.MultiPartEmail;

/**
 * Envio de emails
 **/
public class SisdiaEmail { 
	/**
	 * Prints usage; the caller returns false, and the command line then ends with exit code -1.
	 */
	private static void uso() {
	  	StringBuilder txt = new StringBuilder();
        txt.append("Uso: sisdia_email opcoes").append("\n")
        .append("   -servidor servidor").append("\n")
        .append("   -porta porta").append("\n")
        .append("   -remetente remetente").append("\n")
        .append("   -destinatarios destinatarios").append("\n")
        .append("   -assunto assunto").append("\n")
        .append("   -texto texto").append("\n")
        .append("   -anexos anexos").append("\n")
        .append("   -usuario usuario").append("\n")
        .append("   -senha senha").append("\n")
        .append("   -tls").append("\n")
        .append("   -ssl"); 
		System.out.println(txt.toString());
		System.out.println("v1.0.0 23/09/14");
	}
	/**
	 * The command-line program sisdia_email: -tls and -ssl are flags, every other option of uso()
	 * takes the next argument as its value.
	 */
	public static void main(String[] args) {
		Map<String, String> opcoes = new HashMap<String, String>();
		// Any argument that is not a flag is taken as a key and consumes the next argument as its
		// value, so "-porta 25 -tls" gives {"-porta"="25", "-tls"=""}. A key in last position with
		// no value after it is dropped. A repeated key keeps its last value.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-tls") || args[i].equals("-ssl")) {
				opcoes.put(args[i], "");
			} else if (i + 1 < args.length) {
				opcoes.put(args[i], args[++i]);
			}
		}
		// Options never given come back as null from get, which enviaEmail treats as missing. The
		// flags count as set by their presence alone.
		if (!enviaEmail(opcoes.get("-servidor"), opcoes.get("-porta"), opcoes.get("-remetente"),
				opcoes.get("-destinatarios"), opcoes.get("-assunto"), opcoes.get("-texto"), opcoes.get("-anexos"),
				opcoes.get("-usuario"), opcoes.get("-senha"), opcoes.containsKey("-tls"), opcoes.containsKey("-ssl"))) {
			System.exit(-1);
		}
	}

	/** True once the server took the message; false, with the reason printed, when it was not sent. */
	public static boolean enviaEmail(String servidor, String porta,
            String remetente, String destinatarios, String assunto,
            String texto, String anexos, String usuario, String senha,
            boolean tls, boolean ssl) {

        // The checks run from servidor to texto and stop at the first null, so only one missing
        // field is reported per run. anexos, usuario and senha are optional.
        if (servidor == null) {
            System.out.println("ERRO: SERVIDOR OBRIGATORIO");
            uso();
            return false;
        }

        if (porta == null) {
            System.out.println("ERRO: PORTA OBRIGATORIA");
            uso();
            return false;
        }

        if (remetente == null) {
            System.out.println("ERRO: REMETENTE OBRIGATORIO");
            uso();
            return false;
        }

        if (destinatarios == null) {
            System.out.println("ERRO: DESTINATARIOS OBRIGATORIO");
            uso();
            return false;
        }

        if (assunto == null) {
            System.out.println("ERRO: ASSUNTO OBRIGATORIO");
            uso();
            return false;
        }

        if (texto == null) {
            System.out.println("ERRO: TEXTO OBRIGATORIO");
            uso();
            return false;
        }

        try {
                        
        	MultiPartEmail email = new MultiPartEmail();
        	email.setHostName(servidor);
        	email.setSmtpPort(Integer.parseInt(porta));
        	email.setSubject(assunto);
        	email.setFrom(remetente);
            
            String[] aDestinatarios = destinatarios.split(":");
            for (String destinatario : aDestinatarios) {
            	email.addTo(destinatario);
            }
                        
        	email.setMsg(texto);
             
            if (anexos != null) {
                String[] aAnexos = anexos.split(":");
                for (String anexo: aAnexos) {
                    // Create the attachment
                    EmailAttachment attachment = new EmailAttachment();
                    attachment.setDisposition( EmailAttachment.ATTACHMENT );
                    attachment.setPath( anexo );
                    attachment.setDescription( anexo );
                    // The attachment name is the last slash-separated part of the path.
                    // "/tmp/rel.pdf" splits into ["", "tmp", "rel.pdf"] and gives "rel.pdf". A
                    // path with no slash is used whole.
                    String[] partes = anexo.split("/");
                    if (partes.length > 1) {
                        attachment.setName( partes[partes.length - 1] );
                    } else {
                    	attachment.setName( anexo );
                    }

                    // add the attachment
                    email.attach(attachment);
                }
            }
            
            // se tiver usuario
            if (usuario != null && !usuario.isEmpty()) {
                // Habilitar autenticação
                email.setAuthentication(usuario,senha);
            }
            
        	// The ssl and tls flags are applied independently, so both may be on at once. Each is
        	// set from its own command-line flag.
        	email.setSSL(ssl);
            email.setTLS(tls);
            email.send();
            return true;
            
        } catch (EmailException e) {
            // A failure while building or sending is printed rather than rethrown. The caller only
            // sees false.
            e.printStackTrace();
            return false;
        }
    }
}
