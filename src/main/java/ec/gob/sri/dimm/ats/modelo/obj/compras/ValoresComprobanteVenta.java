/*
 * Holds the sales totals of a voucher as decimal strings (no-IVA base, taxed base, IVA amount and
 * three IVA retentions), plus a list of payment forms. validacionAnotadaExitosa derives the
 * expected IVA and retentions into inherited fields, and validacionExtra compares the declared
 * strings against them; a mismatch can fail the result or only add a warning. Editing goes through
 * a detached copy from crearCopiaEdicion, which actualizarInformacion later writes back through
 * the setters, so listeners get property-change events. importar fills the same fields from an XML
 * element.
 */
package ec.gob.sri.dimm.ats.modelo.obj.compras;

import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.obj.Iva;
import ec.gob.sri.dimm.ats.modelo.obj.ValoresComprobante;
import ec.gob.sri.dimm.ats.modelo.util.Constantes;
import ec.gob.sri.dimm.ats.modelo.util.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Datos para el detalle de las sumatorias del comprobante
 */
public class ValoresComprobanteVenta extends ValoresComprobante {
	private static final long serialVersionUID = -8731651135743059107L;
	/**
	 * Property names passed to firePropertyChange by the matching setters, so listeners can tell
	 * which amount changed.
	 */
	public static final String C_BASE_NO_IVA = "baseNoIva";
	public static final String C_BASE_IVA_NO_CERO = "baseIvaNoCero";
	public static final String C_MONTO_IVA = "montoIva";
	public static final String C_RET_IVA_BIENES = "retencionIvaBienes";
	public static final String C_RET_IVA_SERVICIOS = "retencionIvaServicios";
	public static final String C_RET_IVA_CIEN = "retencionIvaCien";
	/**
	 * Event name fired when the payment list changes; the old value is always null and the new
	 * value is the live list itself.
	 */
	public static final String CC_FORMAS_PAGO = "formasPago";

	/**
	 * Labels inserted as the first %s of PLANTILLA; the second %s receives the calculated value.
	 */
	private static final String M_MONTO_IVA = "Monto IVA";
	private static final String M_RET_BIENES = "Retención IVA Bienes";
	private static final String M_RET_SERV = "Retención IVA Servicios";
	private static final String M_RET_IVA = "Retención IVA 100%";

	private static final String PLANTILLA = "El valor %s es diferente al valor calculado por el sistema %s";
	private static final String VALOR = "El valor ";

	/**
	 * Base imponible no objeto de IVA
	 */
	@NotNull(message = "Debe ingresar el valor de No objeto de IVA")
	@Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = "El valor No objeto de IVA debe ser 12 enteros y 2 decimales. ")
	private String baseNoIva = "0.00";
	/**
	 * Base imponible para tarifa diferente de 0% (Gravado)
	 */
	@NotNull(message = "Debe ingresar el valor de Tarifa IVA diferente de 0%")
	@Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = "El valor Tarifa IVA diferente de 0% debe ser 12 enteros y 2 decimales. ")
	private String baseIvaNoCero = "0.00";
	/**
	 * Valor del Iva
	 */
	@NotNull(message = "Debe ingresar el valor de Monto IVA")
	@Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = "El valor Monto IVA debe ser 12 enteros y 2 decimales. ")
	private String montoIva = "0.00";
	/**
	 * Valor de la retenci&oacute;n del IVA de bienes
	 */
	@NotNull(message = "Debe ingresar el valor de Retención IVA Bienes")
	@Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = "El valor Retención IVA Bienes debe ser 12 enteros y 2 decimales. ")
	private String retencionIvaBienes = "0.00";
	/**
	 * Valor de la retenci&oacute;n del IVA de servicios
	 */
	@NotNull(message = "Debe ingresar el valor de Retención IVA Servicios")
	@Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = "El valor Retención IVA Servicios debe ser 12 enteros " + "y 2 decimales. ")
	private String retencionIvaServicios = "0.00";
	/**
	 * Valor de la retenci&oacute;n del IVA 100%
	 */
	@NotNull(message = "Debe ingresar el valor de Retención IVA 100%")
	@Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = "El valor Retención IVA 100% debe ser 12 enteros y 2 decimales. ")
	private String retencionIvaCien = "0.00";

	/**
	 * Final and exposed live by getFormasPago, so callers mutate this same list; changes made
	 * through the getter fire no event.
	 */
	private final List<FormaPago> formasPago = new ArrayList<>();

	/**
	 * Runs the IVA check, the retention-total check and then the three per-retention checks on one
	 * shared resultado. A warning lets the chain continue, and only a failed state returns early.
	 * The total check stops on failure alone, because it never warns.
	 */
	@Override
	protected ResultadoValidacion validacionExtra(ResultadoValidacion resultado) {
	//Valores
		if (!this.validarMontoIva(resultado).esEstadoExitoso() && resultado.esEstadoFallido()) {
			return resultado;
		}
		if (this.validarTotalRetencionMontoIva(resultado).esEstadoFallido()) {
			return resultado;
		}
		if (!this.validarRetencionIvaBienes(resultado).esEstadoExitoso() && resultado.esEstadoFallido()) {
			return resultado;
		}
		if (!this.validarRetencionServicios(resultado).esEstadoExitoso() && resultado.esEstadoFallido()) {
			return resultado;
		}
		if (!this.validarRetencionIvaCien(resultado).esEstadoExitoso() && resultado.esEstadoFallido()) {
			return resultado;
		}

		// A result still in success state is finalized with pasarValidacion; otherwise it is
		// returned carrying its warning or failure.
		return resultado.esEstadoExitoso() ? resultado.pasarValidacion() : resultado;
	}

	/**
	 * Calculated values are copied through setters, but edited fields are assigned directly, so
	 * the fresh copy fires no change events for them.
	 */
	@Override
	public ValoresComprobanteVenta crearCopiaEdicion() {
		ValoresComprobanteVenta copia = new ValoresComprobanteVenta();
		//Valores de datos copiados de los comprobantes
		copia.setBaseIvaCero(super.getBaseIvaCero());
		copia.setMontoIce(super.getMontoIce());
		// Valores calculados por el modelo
		copia.setRetencionIvaBienesCalculado(super.getRetencionIvaBienesCalculado());
		copia.setRetencionIvaServiciosCalculado(super.getRetencionIvaServiciosCalculado());
		copia.setRetencionIvaCienCalculado(super.getRetencionIvaCienCalculado());
		copia.setMontoIvaCalculado(super.getMontoIvaCalculado());
		//Valores edición
		copia.baseNoIva = this.baseNoIva;
		copia.baseIvaNoCero = this.baseIvaNoCero;
		copia.montoIva = this.montoIva;
		copia.retencionIvaBienes = this.retencionIvaBienes;
		copia.retencionIvaServicios = this.retencionIvaServicios;
		copia.retencionIvaCien = this.retencionIvaCien;
		// Formas de pago
		copia.getFormasPago().addAll(this.getFormasPago());
		copia.setPropietario(this.propietario);
		return copia;
	}

	@Override
	public void actualizarInformacion(final ValoresComprobante copiaEdicion) {
		// Throws ClassCastException if handed a ValoresComprobante of another subtype.
		ValoresComprobanteVenta valoresComprobante = (ValoresComprobanteVenta) copiaEdicion;
		//Valores edición
		this.setBaseNoIva(valoresComprobante.getBaseNoIva());
		this.setBaseIvaNoCero(valoresComprobante.getBaseIvaNoCero());
		this.setMontoIva(valoresComprobante.getMontoIva());
		this.setRetencionIvaBienes(valoresComprobante.getRetencionIvaBienes());
		this.setRetencionIvaServicios(valoresComprobante.getRetencionIvaServicios());
		this.setRetencionIvaCien(valoresComprobante.getRetencionIvaCien());
		//Formas de pago
		this.getFormasPago().clear();
		this.getFormasPago().addAll(valoresComprobante.getFormasPago());
		// The parent update runs last, after this class's own fields are set.
		super.actualizarInformacion(copiaEdicion);
	}

	protected void validacionAnotadaExitosa() {
		// Both calculation calls below read the declared montoIva and baseIvaNoCero strings, not
		// each other's results, so their order does not affect the values stored.
		this.sumarBasesImponibles(this.getBaseNoIva(), this.getBaseIvaCero(), this.getBaseIvaNoCero());
		// Calculo el monto del iva
		this.calcularMontoIva();
		//Calculo las retenciones
		this.calcularRetenciones();
		// Payment forms are summed against the bases, the declared IVA and ICE together.
		this.sumarMontoFormasPago(this.getBaseNoIva(), this.getBaseIvaCero(), this.getBaseIvaNoCero(), this.getMontoIva(), this.getMontoIce());
	}

	/**
	 * Monto Iva calculado deber&iacute;a ser igual al Monto Iva
	 */
	private ResultadoValidacion validarMontoIva(final ResultadoValidacion resultado) {
		// BigDecimal.compareTo ignores scale, so a declared "12.0" equals a calculated 12.00 and
		// raises nothing; outside the margin the result fails, inside it only warns.
		if(Util.getBigDecimal(this.getMontoIva()).compareTo(this.getMontoIvaCalculado()) != 0) {
			return Util.isMargenErrorMasMenos(this.getMontoIvaCalculado(), this.getMontoIva(), Constantes.MARGEN_ERROR) ?
				resultado.pasarValidacionAdvertencia(String.format(PLANTILLA, M_MONTO_IVA, this.getMontoIvaCalculado().toString())) :
			    resultado.fallarValidacion(String.format(PLANTILLA, M_MONTO_IVA, this.getMontoIvaCalculado().toString()));
		}
		return resultado;
	}

	private ResultadoValidacion validarRetencionIvaBienes(final ResultadoValidacion resultado) {
		// A declared zero skips the check entirely. Otherwise any difference only warns: declared
		// 3.00 against a calculated 3.60 adds a warning and never fails.
		if(BigDecimal.ZERO.compareTo(Util.getBigDecimal(this.getRetencionIvaBienes())) != 0  && this.getRetencionIvaBienesCalculado().compareTo(Util.getBigDecimal(this.getRetencionIvaBienes())) != 0) {
			return resultado.pasarValidacionAdvertencia(String.format(PLANTILLA, M_RET_BIENES, this.getRetencionIvaBienesCalculado().toString()));
		}
		return resultado;
	}

	private ResultadoValidacion validarRetencionServicios(final ResultadoValidacion resultado) {
		if(BigDecimal.ZERO.compareTo(Util.getBigDecimal(this.getRetencionIvaServicios())) != 0  && this.getRetencionIvaServiciosCalculado().compareTo(Util.getBigDecimal(this.getRetencionIvaServicios())) != 0) {
			return resultado.pasarValidacionAdvertencia(String.format(PLANTILLA, M_RET_SERV, this.getRetencionIvaServiciosCalculado().toString()));
		}
		return resultado;
	}

	private ResultadoValidacion validarRetencionIvaCien(final ResultadoValidacion resultado) {
		if(BigDecimal.ZERO.compareTo(Util.getBigDecimal(this.getRetencionIvaCien())) != 0  && this.getRetencionIvaCienCalculado().compareTo(Util.getBigDecimal(this.getRetencionIvaCien())) != 0) {
			return resultado.pasarValidacionAdvertencia(String.format(PLANTILLA, M_RET_IVA, this.getRetencionIvaCienCalculado().toString()));
		}
		return resultado;
	}

	/**
	 * La sumatoria de todas las retenciones no pueden ser mayor al Monto IVA
	 */
	private ResultadoValidacion validarTotalRetencionMontoIva(final ResultadoValidacion resultado) {
		// Refreshes the inherited retention sum first, so getSumaRetenciones reflects the current
		// strings.
		this.sumarRetenciones(this.getRetencionIvaBienes(), this.getRetencionIvaServicios(), this.getRetencionIvaCien());
		// Only strictly greater fails: if the summed retentions reach 12.00 against a montoIva of
		// "10.00", compareTo returns 1; a sum equal to montoIva passes.
		if(this.getSumaRetenciones().compareTo(Util.getBigDecimal(this.getMontoIva())) == 1) {
			return resultado.fallarValidacion("La sumatoria de las Retenciones no puede ser mayor al valor Monto IVA");
		}
		return resultado;
	}

	/**
	 * Calcula los valores de las
	 * retenciones
	 */
	private void calcularRetenciones() {
		// All three expected retentions are taken from the declared montoIva, each with its own
		// rate from Constantes, not from the calculated IVA.
		this.setRetencionIvaBienesCalculado(Util.getPorcentaje(Util.getBigDecimal(this.getMontoIva()), Constantes.RET_IVA_BIENES));
		this.setRetencionIvaServiciosCalculado(Util.getPorcentaje(Util.getBigDecimal(this.getMontoIva()), Constantes.RET_IVA_SERV));
		this.setRetencionIvaCienCalculado(Util.getPorcentaje(Util.getBigDecimal(this.getMontoIva()), Constantes.RET_IVA_CIEN));
	}

	/**
	 * Calcula el valor del iva
	 */
	private void calcularMontoIva() {
		// The rate comes from the model root, which must be an Iva or the cast throws; only the
		// taxed base baseIvaNoCero is used.
		this.setMontoIvaCalculado(Util.getPorcentaje((Util.getBigDecimal(this.getBaseIvaNoCero())), ((Iva)this.getRaizModelo()).getPorcentajeIva()));
	}

    /**
     * Agrega una formaPago al listado.
     *
     * @param formaPago Objeto formaPago a agregar.
     */
	public void agregarFormasPago(final FormaPago formaPago) {
		// Sets the owner before adding, so the payment refers back to this object.
		formaPago.setPropietario(this);
		this.formasPago.add(formaPago);
        this.firePropertyChange(CC_FORMAS_PAGO, null, this.formasPago);
    }

	/**
     * Elimina el formaPago del listado.
     *
     * @param formaPago El pago que se desea eliminar.
     * @return true si el objeto se ha eliminado.
     */
    public boolean eliminarFormasPago(final FormaPago formaPago) {
		// Removes the first element equal to the argument; nothing is fired when no element
		// matched, and the removed payment keeps its owner.
		final boolean eliminado = this.formasPago.remove(formaPago);
		if (eliminado) {
			this.firePropertyChange(CC_FORMAS_PAGO, null, this.formasPago);
		}
		return eliminado;
    }

	@Override
	public Object importar(Element elemento, Map<String, Element> mapaData) {
		//--Tags unicos
		NodeList valorList = elemento.getElementsByTagName("baseImponible");
		// getElementsByTagName searches all descendants and item(0) takes the first match; if the
		// tag is absent, item(0) is null and getTextContent throws NullPointerException.
		Element eValor = (Element) valorList.item(0);
		// Base and ICE go through inherited setters, while the fields below are assigned directly,
		// without events or pattern checks.
		this.setBaseIvaCero(eValor.getTextContent());

		valorList = elemento.getElementsByTagName("montoIce");
		eValor = (Element) valorList.item(0);
		this.setMontoIce(eValor.getTextContent());

		valorList = elemento.getElementsByTagName("baseNoGraIva");
		eValor = (Element) valorList.item(0);
		this.baseNoIva = eValor.getTextContent();

		valorList = elemento.getElementsByTagName("baseImpGrav");
		eValor = (Element) valorList.item(0);
		this.baseIvaNoCero = eValor.getTextContent();

		valorList = elemento.getElementsByTagName("montoIva");
		eValor = (Element) valorList.item(0);
		this.montoIva = eValor.getTextContent();

		valorList = elemento.getElementsByTagName("valorRetBienes");
		eValor = (Element) valorList.item(0);
		this.retencionIvaBienes = eValor.getTextContent();

		valorList = elemento.getElementsByTagName("valorRetServicios");
		eValor = (Element) valorList.item(0);
		this.retencionIvaServicios = eValor.getTextContent();

		valorList = elemento.getElementsByTagName("valRetServ100");
		eValor = (Element) valorList.item(0);
		this.retencionIvaCien = eValor.getTextContent();

		//--Tags multiples
		valorList = elemento.getElementsByTagName("formaPago");
		for (int i = 0; i < valorList.getLength(); i++) {
			final Node nodo = valorList.item(i);
			if (nodo.getNodeType() == Node.ELEMENT_NODE) {
				final Element elem = (Element) nodo;
				FormaPago formaPago = new FormaPago();
				// No data map is passed on to the payment import.
				formaPago.importar(elem, null);
				this.agregarFormasPago(formaPago);
			}
		}
		// Returns this same instance, now filled.
		return this;
	}

	//GETTERS
	public String getBaseNoIva() {
		return baseNoIva;
	}
	public List<FormaPago> getFormasPago() {
		return formasPago;
	}
	public String getBaseIvaNoCero() {
		return baseIvaNoCero;
	}
	public String getRetencionIvaBienes() {
		return retencionIvaBienes;
	}
	public String getRetencionIvaServicios() {
		return retencionIvaServicios;
	}
	public String getRetencionIvaCien() {
		return retencionIvaCien;
	}
	public String getMontoIva() {
		return montoIva;
	}
	//SETTERS
	public void setBaseNoIva(final String baseNoIva) {
		// The old value is captured before overwriting so the event carries both; the new value is
		// not checked against the pattern here.
		final String oldValue = this.baseNoIva;
		this.baseNoIva = baseNoIva;
		this.firePropertyChange(C_BASE_NO_IVA, oldValue, this.baseNoIva);
	}
	public void setBaseIvaNoCero(final String baseIvaNoCero) {
		final String oldValue = this.baseIvaNoCero;
		this.baseIvaNoCero = baseIvaNoCero;
		this.firePropertyChange(C_BASE_IVA_NO_CERO, oldValue, this.baseIvaNoCero);
	}
	public void setMontoIva(final String montoIva) {
		final String oldValue = this.montoIva;
		this.montoIva = montoIva;
		this.firePropertyChange(C_MONTO_IVA, oldValue, this.montoIva);
	}
	public void setRetencionIvaBienes(final String retencionIvaBienes) {
		final String oldValue = this.retencionIvaBienes;
		this.retencionIvaBienes = retencionIvaBienes;
		this.firePropertyChange(C_RET_IVA_BIENES, oldValue, this.retencionIvaBienes);
	}
	public void setRetencionIvaServicios(final String retencionIvaServicios) {
		final String oldValue = this.retencionIvaServicios;
		this.retencionIvaServicios = retencionIvaServicios;
		this.firePropertyChange(C_RET_IVA_SERVICIOS, oldValue, this.retencionIvaServicios);
	}
	public void setRetencionIvaCien(final String retencionIvaCien) {
		final String oldValue = this.retencionIvaCien;
		this.retencionIvaCien = retencionIvaCien;
		this.firePropertyChange(C_RET_IVA_CIEN, oldValue, this.retencionIvaCien);
	}
}
