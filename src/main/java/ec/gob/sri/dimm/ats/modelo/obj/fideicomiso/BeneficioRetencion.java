/*
 * Models one beneficiary's share of a trust benefit and the income tax withheld on it, owned by a
 * Fideicomiso. Amounts are held as text. Setting the individual amount or the percentage
 * recomputes the withheld amount with Util.getPorcentaje and writes it back through its own
 * setter, firing a change event each time. Validation checks the beneficiary first, then the
 * amount against the owner's running total and total benefit, then the payment data. Edits go
 * through crearCopiaEdicion and actualizarInformacion, and importar fills the amounts from XML.
 */
package ec.gob.sri.dimm.ats.modelo.obj.fideicomiso;

import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidableAnotado;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.obj.PagoLocalExterior;
import ec.gob.sri.dimm.ats.modelo.obj.Sujeto;
import ec.gob.sri.dimm.ats.modelo.util.Util;

import java.math.BigDecimal;
import java.util.Map;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BeneficioRetencion extends ObjetoModeloSucesorValidableAnotado<Fideicomiso> implements InformacionEditable<BeneficioRetencion>,Importable{

	private static final long serialVersionUID = 5818091714139903943L;
	
	
	public static final String C_MONTO_BENEFICIO_INDIVIDUAL="montoBeneficioIndividual";
	public static final String C_PORCENTAJE_RETENCION="porcentajeRetencion";
	public static final String C_MONTO_RETENCION_RENTA="montoRentencionRenta";
	
	private static final String M_BENF_IND="Monto Beneficio Individual";
	private static final String M_PORC_RET="Porcentaje de Retención";
	private static final String VALOR ="El valor ";


	private Sujeto beneficiario;
	private PagoLocalExterior pagoLocalExterior;

	/**
	 * Accepts one to twelve digits with an optional dot and exactly two decimals: "1500" and
	 * "1500.25" match, "1500.5" does not. The other two amounts reuse this pattern.
	 */
	@NotNull (message="Debe ingresar el valor de "+M_BENF_IND)
	@Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = VALOR + M_BENF_IND + " debe ser 12 enteros y 2 decimales. ")
	private String montoBeneficioIndividual;

	@NotNull (message="Debe ingresar el valor de "+M_PORC_RET)
	@Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = VALOR + M_PORC_RET + " debe ser 12 enteros y 2 decimales. ")
	private String porcentajeRetencion;

	@NotNull (message="Debe ingresar el valor de Valor Retenido Renta")
	@Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = VALOR + "Valor Retenido Renta" + " debe ser 12 enteros y 2 decimales. ")
	private String montoRentencionRenta;
	
	private BigDecimal montoRentencionRentaCalculado;
	
	/**
	 * The nested objects are created owned by this instance. Fields are assigned directly, so no
	 * recomputation or change events run here.
	 */
	public BeneficioRetencion() {
		this.beneficiario = new Sujeto("tipoBeneficiario", "idBeneficiario", "7");
		this.beneficiario.setPropietario(this);
		this.pagoLocalExterior = new PagoLocalExterior();
		this.pagoLocalExterior.setPropietario(this);
		this.montoBeneficioIndividual = "0.00";
		this.porcentajeRetencion = "0.00";
		this.montoRentencionRenta = "0.00";
		this.montoRentencionRentaCalculado = new BigDecimal("0.00");
	}
	
	/**
	 * Stops at the first failure, so amount errors surface only once the beneficiary is valid, and
	 * payment errors only once the amount passes.
	 */
	@Override
	protected ResultadoValidacion validarObjeto() {
		ResultadoValidacion resultado = new ResultadoValidacion();

		resultado = getBeneficiario().validar();

		if (!resultado.esEstadoExitoso()) {
			return resultado;
		}
		if (!validarMontoBeneficioIndividual(resultado).esEstadoExitoso()) {
			return resultado;
		}		
		
		resultado= getPagoLocalExterior().validar();
		if (!resultado.esEstadoExitoso()) {
			return resultado;
		}
		
		return resultado.pasarValidacion();
	}

	/**
	 * Setter order matters here. The amount is set while the copy's percentage is still "0.00",
	 * then the percentage setter recomputes, and the withheld setter finally overwrites the result
	 * with this object's stored text. Nested objects are copied and re-owned by the copy, while
	 * the owning trust is shared.
	 */
	@Override
	public BeneficioRetencion crearCopiaEdicion() {
		BeneficioRetencion copia = new BeneficioRetencion();
		copia.setMontoBeneficioIndividual(this.montoBeneficioIndividual);
		copia.setPorcentajeRetencion(this.porcentajeRetencion);
		copia.setMontoRentencionRenta(this.montoRentencionRenta);
		copia.setPropietario(propietario);
		copia.setPagoLocalExterior(this.pagoLocalExterior.crearCopiaEdicion());
		copia.getPagoLocalExterior().setPropietario(copia);
		copia.setBeneficiario(this.beneficiario.crearCopiaEdicion());
		copia.getBeneficiario().setPropietario(copia);
		return copia;
	}

	/**
	 * The withheld text is applied last, after the two recomputing setters, so the copy's value
	 * wins.
	 */
	@Override
	public void actualizarInformacion(BeneficioRetencion copiaEdicion) {
		this.setMontoBeneficioIndividual(copiaEdicion.getMontoBeneficioIndividual());
		this.setPorcentajeRetencion(copiaEdicion.getPorcentajeRetencion());
		this.setMontoRentencionRenta(copiaEdicion.getMontoRentencionRenta());
		this.setPagoLocalExterior(copiaEdicion.getPagoLocalExterior());
		this.setBeneficiario(copiaEdicion.getBeneficiario());
	}
	
	@Override
	protected void validacionAnotadaExitosa() {
		calcularMontoRetencionRenta();
	}
	
	
	/**
	 * A zero amount fails; compareTo ignores scale, so "0" and "0.00" both count as zero.
	 * Otherwise the amount plus the owner's running total must not exceed the owner's total.
	 * Example: with a total of 1000.00 and a running total of 600.00, an amount of 500.00 gives
	 * 1100.00 and fails, while 400.00 gives 1000.00 and passes.
	 */
	private ResultadoValidacion validarMontoBeneficioIndividual(ResultadoValidacion resultado) {
		if (Util.getBigDecimal(getMontoBeneficioIndividual()).compareTo(BigDecimal.ZERO) == 0) {
			return resultado.fallarValidacion("El valor Monto del Beneficio Individual debe ser mayor a cero");
		}else if (Util.getBigDecimal(getMontoBeneficioIndividual()).add(getPropietario().getTotalBeneficioRetencionIndividual()).compareTo(Util.getBigDecimal(getPropietario().getMontoBeneficioTotal()))==1) {
			return resultado.fallarValidacion("El valor Monto del Beneficio Individual no puede ser mayor al valor monto beneficio total");
		}
		return resultado;
	}
	
	private void calcularMontoRetencionRenta() {
		montoRentencionRentaCalculado = Util.getPorcentaje(Util.getBigDecimal(getMontoBeneficioIndividual()),
				Util.getBigDecimal(getPorcentajeRetencion()));
	}
	
	/**
	 * Payment data is imported only if a pagoExterior element exists. The amounts come from the
	 * first individualF, porRetF and valorRetF descendants, each expected to be present. They are
	 * assigned directly, so no events fire and the withheld value is kept from the file rather
	 * than recomputed.
	 */
	@Override
	public Object importar(Element elemento, Map<String, Element> mapaData) {

		if (Util.existeElementoImportar(elemento, "pagoExterior")) {
			this.getPagoLocalExterior().importar(elemento, null);
		}

		NodeList valorList = elemento.getElementsByTagName("individualF");
		Element eValor = (Element) valorList.item(0);
		this.montoBeneficioIndividual = eValor.getTextContent();

		valorList = elemento.getElementsByTagName("porRetF");
		eValor = (Element) valorList.item(0);
		this.porcentajeRetencion = eValor.getTextContent();

		valorList = elemento.getElementsByTagName("valorRetF");
		eValor = (Element) valorList.item(0);
		this.montoRentencionRenta = eValor.getTextContent();

		return this;
	}
	
	
	public Sujeto getBeneficiario() {
		return beneficiario;
	}

	public PagoLocalExterior getPagoLocalExterior() {
		return pagoLocalExterior;
	}

	public String getMontoBeneficioIndividual() {
		return montoBeneficioIndividual;
	}

	public String getPorcentajeRetencion() {
		return porcentajeRetencion;
	}

	public String getMontoRentencionRenta() {
		return montoRentencionRenta;
	}

	public void setBeneficiario(Sujeto beneficiario) {
		this.beneficiario = beneficiario;
	}

	public void setPagoLocalExterior(PagoLocalExterior pagoLocalExterior) {
		this.pagoLocalExterior = pagoLocalExterior;
	}

	public void setMontoBeneficioIndividual(String montoBeneficioIndividual) {
		String oldValue = this.montoBeneficioIndividual;
		this.montoBeneficioIndividual = montoBeneficioIndividual;
		firePropertyChange(C_MONTO_BENEFICIO_INDIVIDUAL, oldValue, this.montoBeneficioIndividual);
		// The withheld amount follows the amount just set and the current percentage.
		calcularMontoRetencionRenta();
		// Going through the setter fires the withheld-amount event after the amount's own event.
		setMontoRentencionRenta(String.valueOf(montoRentencionRentaCalculado));
	}

	public void setPorcentajeRetencion(String porcentajeRetencion) {
		String oldValue = this.porcentajeRetencion;
		this.porcentajeRetencion = porcentajeRetencion;
		firePropertyChange(C_PORCENTAJE_RETENCION, oldValue, this.porcentajeRetencion);
		calcularMontoRetencionRenta();
		setMontoRentencionRenta(String.valueOf(montoRentencionRentaCalculado));
	}

	public void setMontoRentencionRenta(String montoRentencionRenta) {
		String oldValue = this.montoRentencionRenta;
		this.montoRentencionRenta = montoRentencionRenta;
		firePropertyChange(C_MONTO_RETENCION_RENTA, oldValue, this.montoRentencionRenta);
	}


}
