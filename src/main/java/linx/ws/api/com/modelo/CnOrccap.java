/*
 * Mutable header record identified by idOrcCap. It holds a filial, a number and a transacao, two
 * BigDecimal reference numbers, dates, a payment condition, an agent id, discount and surcharge
 * amounts, freight, insurance and other charges, and vehicle fields such as placa, modelo, ano and
 * quilometr. CnOrcite carries the same idOrcCap field, which is how its lines can point back to
 * one header. The class has only getters and setters and checks nothing on write.
 */
package linx.ws.api.com.modelo;

import java.math.BigDecimal;
import java.util.Date;

public class CnOrccap {
	
	/**
	 * Defaults to 0 until set; as a primitive it cannot be null, so zero is what an unassigned
	 * header looks like.
	 */
	private int idOrcCap;
	private int filial;
	private int nroOrcament;
	private String transacao;
	/**
	 * These two are BigDecimal, unlike the int identifiers, so they hold exact decimal values and
	 * start as null rather than 0; code that reads them must handle null.
	 */
	private BigDecimal nroEndere;
	private BigDecimal nroProprietario;
	/**
	 * All three dates are null until set and are returned by reference, so a caller that changes a
	 * returned Date also changes this record.
	 */
	private Date dtOrcament;
	private Date dtPrevista;
	private int condPgto;
	private int idAgente;
	private String obserOrcCapa;
	private String resultOrcam;
	private Date dtResultado;
	/**
	 * The money fields are doubles that default to 0.0; any summing or rounding of them happens
	 * outside this class.
	 */
	private double descMerc;
	private double acreMerc;
	private double descontoMob;
	private double acrescimMob;
	private double valorFrete;
	private double valorSeguro;
	private double valorOutros;
	/**
	 * A primitive int, so 0 is what an unset value reads as here.
	 */
	private int ordemServ;
	private String marca;
	private String modelo;
	private String placa;
	private String serie;
	/**
	 * ano is a String while quilometr is an int, so they need different handling when filled from
	 * text.
	 */
	private String ano;
	private String descrCor;
	private int quilometr;
	private String nroSinistro;
	
	
	public int getIdOrcCap() {
		return idOrcCap;
	}
	public void setIdOrcCap(int idOrcCap) {
		this.idOrcCap = idOrcCap;
	}
	public int getFilial() {
		return filial;
	}
	public void setFilial(int filial) {
		this.filial = filial;
	}
	public int getNroOrcament() {
		return nroOrcament;
	}
	public void setNroOrcament(int nroOrcament) {
		this.nroOrcament = nroOrcament;
	}
	public String getTransacao() {
		return transacao;
	}
	public void setTransacao(String transacao) {
		this.transacao = transacao;
	}
	public BigDecimal getNroEndere() {
		return nroEndere;
	}
	public void setNroEndere(BigDecimal nroEndere) {
		this.nroEndere = nroEndere;
	}
	/**
	 * Returns the stored BigDecimal itself; since BigDecimal is immutable, callers cannot change
	 * this record through it.
	 */
	public BigDecimal getNroProprietario() {
		return nroProprietario;
	}
	public void setNroProprietario(BigDecimal nroProprietario) {
		this.nroProprietario = nroProprietario;
	}
	public Date getDtOrcament() {
		return dtOrcament;
	}
	public void setDtOrcament(Date dtOrcament) {
		this.dtOrcament = dtOrcament;
	}
	public Date getDtPrevista() {
		return dtPrevista;
	}
	public void setDtPrevista(Date dtPrevista) {
		this.dtPrevista = dtPrevista;
	}
	public int getCondPgto() {
		return condPgto;
	}
	public void setCondPgto(int condPgto) {
		this.condPgto = condPgto;
	}
	public int getIdAgente() {
		return idAgente;
	}
	public void setIdAgente(int idAgente) {
		this.idAgente = idAgente;
	}
	public String getObserOrcCapa() {
		return obserOrcCapa;
	}
	public void setObserOrcCapa(String obserOrcCapa) {
		this.obserOrcCapa = obserOrcCapa;
	}
	public String getResultOrcam() {
		return resultOrcam;
	}
	public void setResultOrcam(String resultOrcam) {
		this.resultOrcam = resultOrcam;
	}
	public Date getDtResultado() {
		return dtResultado;
	}
	public void setDtResultado(Date dtResultado) {
		this.dtResultado = dtResultado;
	}
	public double getDescMerc() {
		return descMerc;
	}
	public void setDescMerc(double descMerc) {
		this.descMerc = descMerc;
	}
	public double getAcreMerc() {
		return acreMerc;
	}
	public void setAcreMerc(double acreMerc) {
		this.acreMerc = acreMerc;
	}
	public double getDescontoMob() {
		return descontoMob;
	}
	public void setDescontoMob(double descontoMob) {
		this.descontoMob = descontoMob;
	}
	public double getAcrescimMob() {
		return acrescimMob;
	}
	public void setAcrescimMob(double acrescimMob) {
		this.acrescimMob = acrescimMob;
	}
	public double getValorFrete() {
		return valorFrete;
	}
	public void setValorFrete(double valorFrete) {
		this.valorFrete = valorFrete;
	}
	public double getValorSeguro() {
		return valorSeguro;
	}
	public void setValorSeguro(double valorSeguro) {
		this.valorSeguro = valorSeguro;
	}
	public double getValorOutros() {
		return valorOutros;
	}
	public void setValorOutros(double valorOutros) {
		this.valorOutros = valorOutros;
	}
	public int getOrdemServ() {
		return ordemServ;
	}
	public void setOrdemServ(int ordemServ) {
		this.ordemServ = ordemServ;
	}
	public String getMarca() {
		return marca;
	}
	public void setMarca(String marca) {
		this.marca = marca;
	}
	public String getModelo() {
		return modelo;
	}
	public void setModelo(String modelo) {
		this.modelo = modelo;
	}
	public String getPlaca() {
		return placa;
	}
	public void setPlaca(String placa) {
		this.placa = placa;
	}
	public String getSerie() {
		return serie;
	}
	public void setSerie(String serie) {
		this.serie = serie;
	}
	public String getAno() {
		return ano;
	}
	public void setAno(String ano) {
		this.ano = ano;
	}
	public String getDescrCor() {
		return descrCor;
	}
	public void setDescrCor(String descrCor) {
		this.descrCor = descrCor;
	}
	public int getQuilometr() {
		return quilometr;
	}
	public void setQuilometr(int quilometr) {
		this.quilometr = quilometr;
	}
	public String getNroSinistro() {
		return nroSinistro;
	}
	public void setNroSinistro(String nroSinistro) {
		this.nroSinistro = nroSinistro;
	}
	
	
	

}
