/*
 * Links one Produto to a quantity and a unit price within a PacoteServico.
 */
package linx.ws.api.com.modelo;

/**
 * Produtos agrupados ao PacoteServico
 */
public class PacoteServicoProduto {

    private Produto produto;
    private double qtdeProdut;
    /**
     * Separate from Produto.precoUnitario, so the two values can differ; nothing here copies one
     * into the other.
     */
    private double precoUnitario;

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    public double getQtdeProdut() {
        return qtdeProdut;
    }

    public void setQtdeProdut(double qtdeProdut) {
        this.qtdeProdut = qtdeProdut;
    }

    public double getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(double precoUnitario) {
        this.precoUnitario = precoUnitario;
    }

}
