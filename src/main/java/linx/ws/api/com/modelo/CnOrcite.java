/*
 * Mutable line record tied to a CnOrccap header through idOrcCap and placed within it by nroLinha.
 * It holds the item type, product, chassis, model and service identifiers, a description and unit,
 * requested and available quantities, a unit price and discounts, and freight, insurance, other
 * and extra charges. Only getters and setters are present, so no totals are computed and no field
 * is checked on write.
 */
package linx.ws.api.com.modelo;

public class CnOrcite {
	/**
	 * Nothing here checks this value; pairing a line with a header depends on the caller setting
	 * the same idOrcCap on both.
	 */
	private int idOrcCap;
	/**
	 * Defaults to 0, and nothing here stops two lines of the same header from sharing a number.
	 */
	private int nroLinha;
	/**
	 * Has the same int field name as Produto and Servico, so it can be copied across directly.
	 */
	private int tpItem;
	private String textoCodigo;
	/**
	 * Held as a code String, not as a Produto object, so filling it from a Produto means reading
	 * that object's produto field.
	 */
	private String produto;
	private String chassis;
	private String modelo;
	private int idServico;
	private int tributacao;
	private String descrProdServ;
	private String unidade;
	/**
	 * quantidade and qtdeDisponiv are kept separately; nothing here limits the first to the
	 * second.
	 */
	private double quantidade;
	private double qtdeDisponiv;
	/**
	 * unitario, descUnit and descItem are stored as given, and the caller must work out any line
	 * total.
	 */
	private double unitario;
	private double descUnit;
	private double descItem;
	private String mvtoFisico;
	/**
	 * A String here, while CmPrecoProduto holds promocao as a boolean, so copying between them
	 * needs a conversion.
	 */
	private String promocao;
	private double custoTerceiro;
	private double acrescimo;
	private double valorFrete;
	private double valorSeguro;
	private double valorOutros;
	private int convIcms;
	private int romaneio;
	private String abrevSetor;
	private String tpOrdem;
	
	
	
	public int getIdOrcCap() {
		return idOrcCap;
	}
	public void setIdOrcCap(int idOrcCap) {
		this.idOrcCap = idOrcCap;
	}
	public int getNroLinha() {
		return nroLinha;
	}
	public void setNroLinha(int nroLinha) {
		this.nroLinha = nroLinha;
	}
	public int getTpItem() {
		return tpItem;
	}
	public void setTpItem(int tpItem) {
		this.tpItem = tpItem;
	}
	public String getTextoCodigo() {
		return textoCodigo;
	}
	public void setTextoCodigo(String textoCodigo) {
		this.textoCodigo = textoCodigo;
	}
	public String getProduto() {
		return produto;
	}
	public void setProduto(String produto) {
		this.produto = produto;
	}
	public String getChassis() {
		return chassis;
	}
	public void setChassis(String chassis) {
		this.chassis = chassis;
	}
	public String getModelo() {
		return modelo;
	}
	public void setModelo(String modelo) {
		this.modelo = modelo;
	}
	public int getIdServico() {
		return idServico;
	}
	public void setIdServico(int idServico) {
		this.idServico = idServico;
	}
	public int getTributacao() {
		return tributacao;
	}
	public void setTributacao(int tributacao) {
		this.tributacao = tributacao;
	}
	public String getDescrProdServ() {
		return descrProdServ;
	}
	public void setDescrProdServ(String descrProdServ) {
		this.descrProdServ = descrProdServ;
	}
	public String getUnidade() {
		return unidade;
	}
	public void setUnidade(String unidade) {
		this.unidade = unidade;
	}
	public double getQuantidade() {
		return quantidade;
	}
	public void setQuantidade(double quantidade) {
		this.quantidade = quantidade;
	}
	public double getQtdeDisponiv() {
		return qtdeDisponiv;
	}
	public void setQtdeDisponiv(double qtdeDisponiv) {
		this.qtdeDisponiv = qtdeDisponiv;
	}
	public double getUnitario() {
		return unitario;
	}
	public void setUnitario(double unitario) {
		this.unitario = unitario;
	}
	public double getDescUnit() {
		return descUnit;
	}
	public void setDescUnit(double descUnit) {
		this.descUnit = descUnit;
	}
	public double getDescItem() {
		return descItem;
	}
	public void setDescItem(double descItem) {
		this.descItem = descItem;
	}
	public String getMvtoFisico() {
		return mvtoFisico;
	}
	public void setMvtoFisico(String mvtoFisico) {
		this.mvtoFisico = mvtoFisico;
	}
	public String getPromocao() {
		return promocao;
	}
	public void setPromocao(String promocao) {
		this.promocao = promocao;
	}
	public double getCustoTerceiro() {
		return custoTerceiro;
	}
	public void setCustoTerceiro(double custoTerceiro) {
		this.custoTerceiro = custoTerceiro;
	}
	public double getAcrescimo() {
		return acrescimo;
	}
	public void setAcrescimo(double acrescimo) {
		this.acrescimo = acrescimo;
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
	public int getConvIcms() {
		return convIcms;
	}
	public void setConvIcms(int convIcms) {
		this.convIcms = convIcms;
	}
	public int getRomaneio() {
		return romaneio;
	}
	public void setRomaneio(int romaneio) {
		this.romaneio = romaneio;
	}
	public String getAbrevSetor() {
		return abrevSetor;
	}
	public void setAbrevSetor(String abrevSetor) {
		this.abrevSetor = abrevSetor;
	}
	public String getTpOrdem() {
		return tpOrdem;
	}
	public void setTpOrdem(String tpOrdem) {
		this.tpOrdem = tpOrdem;
	}

	
	
}
