/*
 * Mutable holder for one product's price data at a filial: a validity interval, an indexador with
 * its quantity, several price figures, a promotion price and balance, and a promotion flag. It has
 * no logic, and each field is read and written only through a plain getter and setter.
 */
package linx.ws.api.com.modelo;

import java.util.Date;

public class CmPrecoProduto {

	private String produto;
	private int filial;
	/**
	 * Both dates start as null and are stored by reference, so changing a Date taken from a getter
	 * also changes this object.
	 */
	private Date dtInicio;
	private Date dtFim;
	private String indexador;
	private double qtdeIndex;
	/**
	 * The price fields are primitives that default to 0.0, so a price that was never set cannot be
	 * told apart from a price of zero.
	 */
	private double precoPublico;
	private double precoReposic;
	private double precoGarant;
	private double precoGarpec;
	private double precoPromocao;
	private double saldoPromocao;
	/**
	 * Kept apart from precoPromocao and saldoPromocao; nothing in this class ties the flag to
	 * those values or to the date interval.
	 */
	private boolean promocao;
	
	
	public String getProduto() {
		return produto;
	}
	public void setProduto(String produto) {
		this.produto = produto;
	}
	public int getFilial() {
		return filial;
	}
	public void setFilial(int filial) {
		this.filial = filial;
	}
	public Date getDtInicio() {
		return dtInicio;
	}
	public void setDtInicio(Date dtInicio) {
		this.dtInicio = dtInicio;
	}
	public Date getDtFim() {
		return dtFim;
	}
	public void setDtFim(Date dtFim) {
		this.dtFim = dtFim;
	}
	public String getIndexador() {
		return indexador;
	}
	public void setIndexador(String indexador) {
		this.indexador = indexador;
	}
	public double getQtdeIndex() {
		return qtdeIndex;
	}
	public void setQtdeIndex(double qtdeIndex) {
		this.qtdeIndex = qtdeIndex;
	}
	public double getPrecoPublico() {
		return precoPublico;
	}
	public void setPrecoPublico(double precoPublico) {
		this.precoPublico = precoPublico;
	}
	public double getPrecoReposic() {
		return precoReposic;
	}
	public void setPrecoReposic(double precoReposic) {
		this.precoReposic = precoReposic;
	}
	public double getPrecoGarant() {
		return precoGarant;
	}
	public void setPrecoGarant(double precoGarant) {
		this.precoGarant = precoGarant;
	}
	public double getPrecoGarpec() {
		return precoGarpec;
	}
	public void setPrecoGarpec(double precoGarpec) {
		this.precoGarpec = precoGarpec;
	}
	public double getPrecoPromocao() {
		return precoPromocao;
	}
	public void setPrecoPromocao(double precoPromocao) {
		this.precoPromocao = precoPromocao;
	}
	public double getSaldoPromocao() {
		return saldoPromocao;
	}
	public void setSaldoPromocao(double saldoPromocao) {
		this.saldoPromocao = saldoPromocao;
	}
	public boolean isPromocao() {
		return promocao;
	}
	public void setPromocao(boolean promocao) {
		this.promocao = promocao;
	}
	
		
	
}
