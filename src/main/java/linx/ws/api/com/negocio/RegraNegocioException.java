package linx.ws.api.com.negocio;

/**
 * 
 * Classe de excessão gerada pelo WS, quando uma regra de negócio
 * não é atendida.
 * 
 */
public class RegraNegocioException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * gravaAgendamento returns this message to the API caller unchanged.
	 */
	public RegraNegocioException(String msg) {
		super(msg);
	}

}
