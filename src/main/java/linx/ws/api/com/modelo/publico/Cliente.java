/*
 * Holds a customer's name, tax number, person type and address; the address is a separate Endereco
 * object stored by reference.
 */
package linx.ws.api.com.modelo.publico;

import java.math.BigDecimal;

public class Cliente {
	
	private String nome;
	/**
	 * Held as a BigDecimal rather than text, so any leading zeros of the number are not kept here.
	 */
	private BigDecimal cgcCpf;
	private String tipoPessoa;
	private Endereco enderecoCliente;
	
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public BigDecimal getCgcCpf() {
		return cgcCpf;
	}
	public void setCgcCpf(BigDecimal cgcCpf) {
		this.cgcCpf = cgcCpf;
	}
	public String getTipoPessoa() {
		return tipoPessoa;
	}
	public void setTipoPessoa(String tipoPessoa) {
		this.tipoPessoa = tipoPessoa;
	}
	public Endereco getEnderecoCliente() {
		return enderecoCliente;
	}
	public void setEnderecoCliente(Endereco enderecoCliente) {
		this.enderecoCliente = enderecoCliente;
	}
}
