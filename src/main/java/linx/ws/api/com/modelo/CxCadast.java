/*
 * Plain holder for one vehicle row: plate, chassis, model, fabrication and model years, exterior
 * colour and grupoMan. VeiculoDAO.obtemCadastroVeiculo fills it, and it is sent inside
 * RetornoDadosVeiculo.
 */
package linx.ws.api.com.modelo;

/**
 * A vehicle of the cxcadast table.
 */
public class CxCadast {

	private String placa;
	private String chassis;
	private String modelo;
	/**
	 * Years are int rather than Integer, so a NULL column read through getInt arrives as 0, not as
	 * null.
	 */
	private int anoFabric;
	private int anoModelo;
	private String corExterna;
	private int grupoMan;

	public String getPlaca() {
		return placa;
	}

	public void setPlaca(String placa) {
		this.placa = placa;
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

	public int getAnoFabric() {
		return anoFabric;
	}

	public void setAnoFabric(int anoFabric) {
		this.anoFabric = anoFabric;
	}

	public int getAnoModelo() {
		return anoModelo;
	}

	public void setAnoModelo(int anoModelo) {
		this.anoModelo = anoModelo;
	}

	public String getCorExterna() {
		return corExterna;
	}

	public void setCorExterna(String corExterna) {
		this.corExterna = corExterna;
	}

	public int getGrupoMan() {
		return grupoMan;
	}

	public void setGrupoMan(int grupoMan) {
		this.grupoMan = grupoMan;
	}
}
