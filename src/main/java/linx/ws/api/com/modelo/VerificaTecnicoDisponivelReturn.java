/*
 * Carries the answer of a technician availability check: the scheduling time as text and a
 * resource id, which stays 0 until set.
 */
package linx.ws.api.com.modelo;

public class VerificaTecnicoDisponivelReturn {
	
    private String phoraAgendamento;
    
    private int idRecurso;

	public String getPhoraAgendamento() {
		return phoraAgendamento;
	}

	public void setPhoraAgendamento(String phoraAgendamento) {
		this.phoraAgendamento = phoraAgendamento;
	}

	public int getIdRecurso() {
		return idRecurso;
	}

	public void setIdRecurso(int idRecurso) {
		this.idRecurso = idRecurso;
	}

}
