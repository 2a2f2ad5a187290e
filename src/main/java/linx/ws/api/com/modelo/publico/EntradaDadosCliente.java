package linx.ws.api.com.modelo.publico;

/**
 * The JSON of alteraDadosCliente: the client's cgcCpf, with the new nome and enderecoCliente.
 */
public class EntradaDadosCliente extends Cliente {
}
