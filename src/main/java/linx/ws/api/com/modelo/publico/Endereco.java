/*
 * Carries one address as five strings, endereco, bairro, cidade, uf and cep. FilialDAO.leEndereco
 * fills it from ciendere, and in alteraDados it comes in as JSON and is written back to ciendere.
 */
package linx.ws.api.com.modelo.publico;

public class Endereco {

	private String endereco;
	private String bairro;
	private String cidade;
	private String uf;
	private String cep;

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}
}
