package ec.gob.sri.dimm.ats.modelo.obj.ventas;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidableAnotado;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.obj.Iva;

import java.util.Map;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Clase que representa la información del Total Ventas por Establecimiento, se permite la edición para ingresar el valor de esta
 * información.
 *
 */
public class Establecimiento extends
		ObjetoModeloSucesorValidableAnotado<Iva> implements
		InformacionEditable<Establecimiento>, Exportable, Importable {

	private static final long serialVersionUID = -636938666636425016L;
	
	/**
	 * Constante mensaje para el atributo Establecimiento.
	 */
    private static final String MSG_REG_ESTBLM = "El valor Establecimiento debe ser solo n\u00fameros. 3 d\u00edgitos. ";
    
	/**
	 * Constante publica para la propiedad establecimiento
	 */
	public static final String C_ESTABLECIMIENTO = "establecimiento";

	/**
	 * Constante publica para la propiedad totalVentas
	 */
	public static final String C_TOTAL_VENTAS = "totalVentas";

	/**
	 * Constante mensaje para el atributo totalVentas.
	 */
    private static final String MSG_TOTAL_VENTAS = "El valor Total Ventas debe ser 12 enteros y 2 decimales. ";

	/**
	 * Constante mensaje para el atributo establecimiento.
	 */
    private static final String MSG_ESTABLECIMIENTO = "Debe ingresar el valor de Establecimiento";
    
	/**
	 * Propiedad establecimiento: tres dígitos, distinto de 000.
	 */
    @NotNull(message = MSG_ESTABLECIMIENTO)
    @Pattern(regexp = "\\d{3}(?<!000)", message = MSG_REG_ESTBLM)
	private String establecimiento;

	/**
	 * Propiedad totalVentas
	 */
    @NotNull(message = "Debe ingresar el valor de Total Ventas")
    @Pattern(regexp = "[0-9]{1,12}\\.[0-9]{2}|[0-9]{1,12}|[\\-][0-9]{1,12}\\.[0-9]{2}|[\\-][0-9]{1,12}", message = MSG_TOTAL_VENTAS)
	private String totalVentas;

	/**
	 * Instancia un nuevo Establecimiento.
	 */
    public Establecimiento() {
        super();
        // The default "000" does not match the pattern, so a new Establecimiento fails validation
        // until a code is entered.
        this.establecimiento = "000";
        this.totalVentas = "0.00";
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * ec.gob.sri.dimm.api.modelo.validacion.ObjetoModeloValidableAnotado#validarObjeto
	 * ()
	 */
	@Override
	protected ResultadoValidacion validarObjeto() {
		// There are no rules across fields, so the result depends only on the annotations.
		return new ResultadoValidacion().pasarValidacion();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable#crearCopiaEdicion
	 * ()
	 */
	@Override
	public Establecimiento crearCopiaEdicion() {
		final Establecimiento copia = new Establecimiento();
		// Going through the setters applies the same empty-to-null and upper-case handling as user
		// edits do.
		copia.setEstablecimiento(getEstablecimiento());
		copia.setTotalVentas(getTotalVentas());
		copia.setPropietario(getPropietario());
		return copia;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable#actualizarInformacion
	 * (java.lang.Object)
	 */
	@Override
	public void actualizarInformacion(final Establecimiento copiaEdicion) {
		setEstablecimiento(copiaEdicion.getEstablecimiento());
		setTotalVentas(copiaEdicion.getTotalVentas());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * ec.gob.sri.dimm.api.modelo.persistencia.Importable#importar(org.w3c.dom.Element,
	 * java.util.Map)
	 */
	@Override
	public Object importar(final Element elemento,
			final Map<String, Element> mapaData) {
		// A missing tag makes item(0) null, and getTextContent then throws a NullPointerException.
		// Values are assigned without the setter's normalization and without change events.
		NodeList valorList = elemento.getElementsByTagName("codEstab");
		Element eValor = (Element) valorList.item(0);
		this.establecimiento = eValor.getTextContent();

		valorList = elemento.getElementsByTagName("ventasEstab");
		eValor = (Element) valorList.item(0);
		this.totalVentas = eValor.getTextContent();
		return this;
	}

	/**
	 * @return the establecimiento
	 */
	public String getEstablecimiento() {
		return establecimiento;
	}

	/**
	 * @return the totalVentas
	 */
	public String getTotalVentas() {
		return totalVentas;
	}

	/**
	 * @param establecimiento
	 *            the establecimiento to set
	 */
	public void setEstablecimiento(final String establecimiento) {
		final String oldValue = this.establecimiento;
		// Empty input becomes null, so the @NotNull message is shown. Any letters are upper-cased
		// before the digit pattern checks them.
		this.establecimiento = StringUtil.isNullOrEmpty(establecimiento) ? null
				: establecimiento.toUpperCase();
		firePropertyChange(C_ESTABLECIMIENTO, oldValue, this.establecimiento);
	}

	/**
	 * @param totalVentas
	 *            the totalVentas to set
	 */
	public void setTotalVentas(final String totalVentas) {
		final String oldValue = this.totalVentas;
		this.totalVentas = totalVentas;
		firePropertyChange(C_TOTAL_VENTAS, oldValue, this.totalVentas);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * ec.gob.sri.dimm.api.modelo.persistencia.Exportable#exportar(org.w3c.dom
	 * .Document, org.w3c.dom.Element)
	 */
	@Override
	public Element exportar(final Document documento, final Element elemento) {
		// The tag names here must match the ones read in importar. The returned element is not
		// attached here.
		final Element ventaEst = documento.createElement("ventaEst");
		Element em = documento.createElement("codEstab");
		em.setTextContent(getEstablecimiento());
		ventaEst.appendChild(em);
		em = documento.createElement("ventasEstab");
		em.setTextContent(getTotalVentas());
		ventaEst.appendChild(em);
		return ventaEst;
	}
}
