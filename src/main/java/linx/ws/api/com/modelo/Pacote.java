/*
 * Groups a sintoma code and its description, a one-character tpPacote, and the list of
 * PacoteServico entries under it.
 */
package linx.ws.api.com.modelo;

import java.util.List;

public class Pacote {
	private String sintoma;
	private String descrSintom;
	/**
	 * A primitive char, so an unset type reads as the null character rather than as null.
	 */
	private char tpPacote;
	/**
	 * Null until set; the getter returns the stored list itself, so changes made to it show up
	 * here.
	 */
	private List<PacoteServico> servicosPacote;
	
	public String getSintoma() {
		return sintoma;
	}
	public void setSintoma(String sintoma) {
		this.sintoma = sintoma;
	}
	public String getDescrSintom() {
		return descrSintom;
	}
	public void setDescrSintom(String descrSintom) {
		this.descrSintom = descrSintom;
	}
	public char getTpPacote() {
		return tpPacote;
	}
	public void setTpPacote(char tpPacote) {
		this.tpPacote = tpPacote;
	}
	public List<PacoteServico> getServicosPacote() {
		return servicosPacote;
	}
	public void setServicosPacote(List<PacoteServico> servicosPacote) {
		this.servicosPacote = servicosPacote;
	}
	
	
	
}
