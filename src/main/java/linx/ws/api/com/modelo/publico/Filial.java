/*
 * Describes a branch by its number and short name with a list of addresses; the list is stored and
 * returned as given, so callers share the same instance.
 */
package linx.ws.api.com.modelo.publico;

import java.util.List;

public class Filial {
	
	private int filial;
	private String apelido;
	private List<Endereco> enderecoFilial;
	
	public int getFilial() {
		return filial;
	}
	public void setFilial(int filial) {
		this.filial = filial;
	}
	public String getApelido() {
		return apelido;
	}
	public void setApelido(String apelido) {
		this.apelido = apelido;
	}
	public List<Endereco> getEnderecoFilial() {
		return enderecoFilial;
	}
	public void setEnderecoFilial(List<Endereco> enderecoFilial) {
		this.enderecoFilial = enderecoFilial;
	}
}
