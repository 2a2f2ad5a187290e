/*
 * Append-only daily text log. The constructor resolves the directory and a file name stamped with
 * the current day, then checks once that the file can be opened. Callers bracket each group of
 * lines between abreArquivoLog and fechaArqLog; lines written while the log is closed or invalid
 * are dropped without error.
 */
package linx.ws.api.com.negocio;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

public class ArquivoTexto {

	private String caminho;

	public String getCaminho() {
		return caminho;
	}

	public void setCaminho(String caminho) {
		this.caminho = caminho;
	}

	private String nome;

	public String getNome() {
		return this.nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	private boolean valido;
	private boolean aberto;
	private File aFile;
	private PrintStream pStream;

	public ArquivoTexto(String caminho, String nome) {
		// When CAMINHOTESTE is "sim", the test directory is used; when it is unset or any other
		// value, the server's log directory is used. A caller-supplied path must end with a
		// separator, because the name is appended to it directly.
		if (caminho.isEmpty()) {
			String caminhoTeste = System.getenv("CAMINHOTESTE");
			if (caminhoTeste == null) {
				caminhoTeste = "nao";
			}
			if (caminhoTeste.equals("sim")) {
				caminho = "C:\\RMC\\temp\\";
			} else {
				caminho = "/usr/local/tomcat/logs/";
			}
		}

		this.valido = false;
		this.aberto = false;

		this.caminho = caminho;
		// For example, "ListaPacote_" becomes ListaPacote_ followed by yyyyMMdd and ".chatbot", so
		// each day starts a new file.
		this.nome = nome.trim() + AgendUtils.dataString(new Date(), "yyyyMMdd") + ".chatbot";

		try {
			this.aFile = new File(this.caminho + this.nome);
			// Opening in append mode creates the file if it is missing. It is closed at once, so
			// the object holds no open handle until abreArquivoLog.
			this.pStream = new PrintStream(new BufferedOutputStream(new FileOutputStream(aFile, true)));
			this.pStream.close();
			this.valido = true;
		} catch (FileNotFoundException e) {
			this.valido = false;
			e.printStackTrace();
		}
	}

	public void abreArquivoLog() {
		if (this.valido) {
			if (!this.aberto) {
				this.aFile = new File(this.caminho + this.nome);
				try {
					this.pStream = new PrintStream(new BufferedOutputStream(new FileOutputStream(aFile, true)));
					this.aberto = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void gravaTexto(String texto) {
		if (this.valido) {
			if (this.aberto) {
				pStream.println(texto);
			}
		}
	}

	/**
	 * Returns null unless the log is open, so printStackTrace on this stream needs abreArquivoLog
	 * called first.
	 */
	public PrintStream getArquivoLog() {
		if (this.valido) {
			if (this.aberto) {
				return pStream;
			}
		}
		return null;
	}

	/**
	 * Calling this again while the log is closed does nothing, so callers may close in both a
	 * catch and a finally.
	 */
	public void fechaArqLog() {
		if (this.valido) {
			if (this.aberto) {
				pStream.close();
				this.aberto = false;
			}
		}
	}
}
