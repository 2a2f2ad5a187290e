/*
 * Mutable product record with a code, an editado text, a description, a sales unit, an item type,
 * a tributacao code, an available amount and a unit price, all reached only through getters and
 * setters.
 */
package linx.ws.api.com.modelo;

public class Produto {

    /**
     * produto and editado are both Strings and are set independently; nothing here derives one
     * from the other.
     */
    private String produto;
    private String editado;
    private String descrProdut;
    private String unidVenda;
    /**
     * tpItem and tributacao are primitive ints that default to 0, so unset values read as 0.
     */
    private int tpItem;
    private int tributacao;
    /**
     * A double, so fractional amounts are allowed; it starts at 0.0, and nothing here stops it
     * from going negative.
     */
    private double disponivel;
    /**
     * Defaults to 0.0; PacoteServicoProduto keeps its own precoUnitario apart from this one.
     */
    private double precoUnitario;

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public String getEditado() {
        return editado;
    }

    public void setEditado(String editado) {
        this.editado = editado;
    }

    public String getDescrProdut() {
        return descrProdut;
    }

    public void setDescrProdut(String descrProdut) {
        this.descrProdut = descrProdut;
    }

    public String getUnidVenda() {
        return unidVenda;
    }

    public void setUnidVenda(String unidVenda) {
        this.unidVenda = unidVenda;
    }

    public int getTpItem() {
        return tpItem;
    }

    public void setTpItem(int tpItem) {
        this.tpItem = tpItem;
    }

    public int getTributacao() {
        return tributacao;
    }

    public void setTributacao(int tributacao) {
        this.tributacao = tributacao;
    }

    public double getDisponivel() {
        return disponivel;
    }

    public void setDisponivel(double disponivel) {
        this.disponivel = disponivel;
    }

    public double getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(double precoUnitario) {
        this.precoUnitario = precoUnitario;
    }

}
