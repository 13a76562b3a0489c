/*
 * Holds one Refrendo of an export: its transport document number, customs district, year, regime,
 * correlativo and an optional verifier, plus catalog descriptions of the district and regime
 * codes. The owner's isRegimenEcuapass setting decides, in inicializar, two rules that validation,
 * copying and import all read: the correlativo must have 6 digits with a verifier, or 8 digits
 * without one. validarObjeto checks the fields in a fixed order and stops at the first failure.
 * Edits go through a copy from crearCopiaEdicion that actualizarInformacion writes back. importar
 * fills the fields from XML child elements found by tag name.
 */
package ec.gob.sri.dimm.ats.modelo.obj.exportacion;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.obj.Iva;
import ec.gob.sri.dimm.ats.modelo.util.Util;
import ec.gob.sri.dimm.data.impl.UtilCatalogosATS;

import java.util.Calendar;
import java.util.Map;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Refrendo extends ObjetoModeloSucesorValidable<Exportacion> implements InformacionEditable<Refrendo>, Importable {

	private static final long serialVersionUID = 6124637383813848133L;

	/**
	 * Property names passed to firePropertyChange by the matching setters; the two description
	 * setters fire no event.
	 */
	public static final String C_TIPO_DISTRITO_ADUANERO = "tipoExportacionDe";
	public static final String C_ANIO = "anio";
	public static final String C_TIPO_REGIMEN = "tipoRegimen";
	public static final String C_CORRELATIVO = "correlativo";
	public static final String C_VERIFICADOR = "verificador";
	public static final String C_NUM_DOC_TRANSPORTE = "numeroDocTransporte";

	/**
	 * Labels and text reused inside the validation messages.
	 */
	private static final String CORRELATIVO = "Correlativo";
	private static final String TRANSPORTE = "No. Documento de Transporte";
	private static final String LETRAS_NUMEROS = "El valor debe ser solo letras y números. ";

	private String numeroDocTransporte;
	private String tipoDistritoAduanero;
	private String descripcionTipoDistrito;
	private String anio;
	private String tipoRegimen;
	private String descripcionTipoRegimen;
	private String correlativo;
	private String verificador;
	/**
	 * Stays 0 until inicializar or setLongitudCorrelativo sets it; validarObjeto builds its
	 * digit-count pattern from this value.
	 */
	private int longitudCorrelativo = 0;
	/**
	 * When true, validarObjeto requires and checks the verifier, and importar reads the
	 * verificador tag; it is false until inicializar or setFlagVerificador sets it.
	 */
	private boolean flagVerificador;

	public Refrendo() {
		// A new object starts with correlativo "0", which passes the empty check but fails the
		// digit-count check under either length.
		this.correlativo = "0";
	}

	@Override
	protected void inicializar() {
		// getPropietario() is called here, so the owning Exportacion must be set before this runs.
		if (!getPropietario().isRegimenEcuapass()) {
			this.longitudCorrelativo = 6;
			this.flagVerificador = true;
		} else {
			this.longitudCorrelativo = 8;
			this.flagVerificador = false;
		}
	}

	@Override
	protected ResultadoValidacion validarObjeto() {
		// Each check returns on its first failure, so only one message is reported at a time.
		ResultadoValidacion resultado = new ResultadoValidacion();
		if (StringUtil.isNullOrEmpty(getNumeroDocTransporte())) {
			return resultado.fallarValidacion(String.format("Debe ingresar el valor de %s", TRANSPORTE));
		}
		// Pattern.matches must match the whole string, so "AB-12" or a value with spaces fails
		// here.
		if (!Pattern.matches("[a-zA-Z0-9]+", getNumeroDocTransporte())) {
			return resultado.fallarValidacion(String.format("El valor %s%s",TRANSPORTE, LETRAS_NUMEROS));
		}
		// Bounds are inclusive: "AB1" passes and "AB" fails.
		if (getNumeroDocTransporte().trim().length() < 3 || getNumeroDocTransporte().trim().length() > 13) {
			return resultado.fallarValidacion(String.format("Debe ingresar mínimo 3 y máximo 13 caractéres. %s", TRANSPORTE));
		}
		if (StringUtil.isNullOrEmpty(getTipoDistritoAduanero())) {
			return resultado.fallarValidacion("Debe seleccionar el tipo de Distrito Aduanero");
		}
		if (StringUtil.isNullOrEmpty(getAnio())) {
			return resultado.fallarValidacion("Debe ingresar el valor de Año");
		}
		if (!Pattern.matches("\\d{4}", getAnio())) {
			return resultado.fallarValidacion("Debe ingresar un año válido");
		}
		// The year may not be later than the declared period's year.
		if (Util.getInteger(getAnio()) > ((Iva) getRaizModelo()).getFechaPeriodoDeclarado().get(Calendar.YEAR)) {
			return resultado.fallarValidacion("El valor Año debe ser menor o igual al año del Periodo Declarado");
		}
		// With the check above, the accepted range is 2000 up to the period year: for a 2015
		// period, "2016" and "1999" both fail.
		if (Util.getInteger(getAnio()) < 2000) {
			return resultado.fallarValidacion("El valor Año debe ser mayor o igual al año 2000");
		}
		if (StringUtil.isNullOrEmpty(getTipoRegimen())) {
			return resultado.fallarValidacion("Debe seleccionar el tipo de Régimen");
		}
		if (StringUtil.isNullOrEmpty(getCorrelativo())) {
			return resultado.fallarValidacion(String.format("Debe ingresar el valor de %s",CORRELATIVO));
		}
		// With longitudCorrelativo 6 the pattern is \d{6}, so "000123" passes and "123" fails.
		if (!Pattern.matches(String.format("\\d{%s}", String.valueOf(this.longitudCorrelativo)), getCorrelativo())) {
			return resultado.fallarValidacion(String.format("El valor %s debe tener %s dígitos", CORRELATIVO, this.longitudCorrelativo));
		}
		// validarCorrelativo returns the same resultado object, so on failure the message it set
		// is the one returned here.
		if (!validarCorrelativo(resultado).esEstadoExitoso()) {
			return resultado;
		}
		// Only non-Ecuapass entries reach the verifier check.
		if (this.flagVerificador) {
			if (StringUtil.isNullOrEmpty(getVerificador())) {
				return resultado.fallarValidacion("Debe ingresar el valor de Verificador");
			} else {
				// Reached only after the year matched four digits and the correlativo matched
				// exactly longitudCorrelativo digits, so the substrings on those two values stay
				// in range. A non-numeric verificador counts as 0, which is what Util.getInteger
				// yields for bad input.
				if (procesarAnteriorNumeracionSENAE(getTipoDistritoAduanero(), getAnio(), getTipoRegimen(), getCorrelativo()) != Util.getInteger(getVerificador())) {
					return resultado.fallarValidacion("El Valor Correlativo o el valor verificador informado no es válido.");
				}
			}
		}
		return resultado.pasarValidacion();
	}

	@Override
	public Refrendo crearCopiaEdicion() {
		Refrendo copia = new Refrendo();
		copia.setTipoDistritoAduanero(this.tipoDistritoAduanero);
		copia.setDescripcionTipoDistrito(this.descripcionTipoDistrito);
		copia.setAnio(this.anio);
		copia.setTipoRegimen(this.tipoRegimen);
		copia.setDescripcionTipoRegimen(this.descripcionTipoRegimen);
		copia.setCorrelativo(this.correlativo);
		copia.setVerificador(this.verificador);
		copia.setNumeroDocTransporte(this.numeroDocTransporte);
		copia.setLongitudCorrelativo(this.longitudCorrelativo);
		copia.setFlagVerificador(this.flagVerificador);
		copia.setPropietario(this.propietario);
		return copia;
	}

	@Override
	public void actualizarInformacion(Refrendo copiaEdicion) {
		setTipoDistritoAduanero(copiaEdicion.getTipoDistritoAduanero());
		setDescripcionTipoDistrito(copiaEdicion.getDescripcionTipoDistrito());
		setAnio(copiaEdicion.getAnio());
		setTipoRegimen(copiaEdicion.getTipoRegimen());
		setDescripcionTipoRegimen(copiaEdicion.getDescripcionTipoRegimen());
		setCorrelativo(copiaEdicion.getCorrelativo());
		setVerificador(copiaEdicion.getVerificador());
		setNumeroDocTransporte(copiaEdicion.getNumeroDocTransporte());
	}

	private ResultadoValidacion validarCorrelativo(ResultadoValidacion resultado) {
		// Fails when the trimmed correlativo is longer than longitudCorrelativo; otherwise
		// resultado comes back unchanged.
		if (getCorrelativo().trim().length() > this.longitudCorrelativo) {
			return resultado.fallarValidacion(String.format("Debe ingresar hasta %s caracteres. %s", this.longitudCorrelativo, CORRELATIVO));
		} else {
			return resultado;
		}
	}

	// Digito verificador: suma ponderada de los digitos del refrendo, modulo 11 (10 se convierte en 1)
	private int procesarAnteriorNumeracionSENAE(String distritoAduanero, String anio, String regimen, String correlativo) {
		// Weights are 2, 3, 4 on the first three district digits, 5 and 6 on the last two year
		// digits, 7 and 8 on the regime, then 9, 3, 4, 5, 6, 7 on the first six correlativo
		// digits. Example: district "028", year "2010", regime "40", correlativo "000123" gives 38
		// + 5 + 28 + 38 = 109, and 109 % 11 = 10, so the result is 1. The result is always 0 to 9.
		// The district needs at least 3 digit characters and the regime at least 2, or substring
		// or parseInt throws.
		int verificadorCalculado = 0;
		verificadorCalculado += (Integer.parseInt(distritoAduanero.substring(0, 1)) * 2);
		verificadorCalculado += (Integer.parseInt(distritoAduanero.substring(1, 2)) * 3);
		verificadorCalculado += (Integer.parseInt(distritoAduanero.substring(2, 3)) * 4);
		verificadorCalculado += (Integer.parseInt(anio.substring(2, 3)) * 5);
		verificadorCalculado += (Integer.parseInt(anio.substring(3, 4)) * 6);
		verificadorCalculado += (Integer.parseInt(regimen.substring(0, 1)) * 7);
		verificadorCalculado += (Integer.parseInt(regimen.substring(1, 2)) * 8);
		verificadorCalculado += (Integer.parseInt(correlativo.substring(0, 1)) * 9);
		verificadorCalculado += (Integer.parseInt(correlativo.substring(1, 2)) * 3);
		verificadorCalculado += (Integer.parseInt(correlativo.substring(2, 3)) * 4);
		verificadorCalculado += (Integer.parseInt(correlativo.substring(3, 4)) * 5);
		verificadorCalculado += (Integer.parseInt(correlativo.substring(4, 5)) * 6);
		verificadorCalculado += (Integer.parseInt(correlativo.substring(5, 6)) * 7);
		verificadorCalculado = verificadorCalculado % 11;
		verificadorCalculado = verificadorCalculado == 10 ? 1 : verificadorCalculado;
		return verificadorCalculado;
	}

	@Override
	public Object importar(Element elemento, Map<String, Element> mapaData) {
		// Each field comes from the first element with its tag; item(0) is null when the tag is
		// absent, so every tag read here must be present or getTextContent throws a
		// NullPointerException.
		NodeList valorList = elemento.getElementsByTagName("docTransp");
		Element eValor = (Element) valorList.item(0);
		this.numeroDocTransporte = eValor.getTextContent();
		valorList = elemento.getElementsByTagName("distAduanero");
		eValor = (Element) valorList.item(0);
		this.tipoDistritoAduanero = eValor.getTextContent();
		// Descriptions are not in the XML; they are looked up in the catalog from the code just
		// read.
		this.descripcionTipoDistrito = UtilCatalogosATS.crearInstancia().obtenerDescripcionDistritoAduanero(getTipoDistritoAduanero());
		valorList = elemento.getElementsByTagName("anio");
		eValor = (Element) valorList.item(0);
		this.anio = eValor.getTextContent();
		valorList = elemento.getElementsByTagName("regimen");
		eValor = (Element) valorList.item(0);
		this.tipoRegimen = eValor.getTextContent();
		// The regime description depends on the owner's Ecuapass setting as well as the code.
		this.descripcionTipoRegimen = UtilCatalogosATS.crearInstancia().obtenerDescripcionRegimenAduanero(getTipoRegimen(), getPropietario().isRegimenEcuapass());
		valorList = elemento.getElementsByTagName("correlativo");
		eValor = (Element) valorList.item(0);
		// Fields are assigned directly, so imported values skip the setters' upper-casing and
		// change events.
		this.correlativo = eValor.getTextContent();
		// The verificador tag is read only when flagVerificador is true; otherwise verificador
		// keeps its previous value.
		if (this.flagVerificador) {
			valorList = elemento.getElementsByTagName("verificador");
			eValor = (Element) valorList.item(0);
			this.verificador = eValor.getTextContent();
		}
		return this;
	}

	public String getTipoDistritoAduanero() {
		return this.tipoDistritoAduanero;
	}

	public String getDescripcionTipoDistrito() {
		return this.descripcionTipoDistrito;
	}

	public String getAnio() {
		return this.anio;
	}

	public String getTipoRegimen() {
		return this.tipoRegimen;
	}

	public String getDescripcionTipoRegimen() {
		return this.descripcionTipoRegimen;
	}

	public String getCorrelativo() {
		return this.correlativo;
	}

	public String getVerificador() {
		return this.verificador;
	}

	public String getNumeroDocTransporte() {
		return this.numeroDocTransporte;
	}

	public void setTipoDistritoAduanero(String tipoDistritoAduanero) {
		String oldValue = this.tipoDistritoAduanero;
		this.tipoDistritoAduanero = tipoDistritoAduanero;
		firePropertyChange(C_TIPO_DISTRITO_ADUANERO, oldValue, this.tipoDistritoAduanero);
	}

	public void setDescripcionTipoDistrito(String descripcionTipoDistrito) {
		this.descripcionTipoDistrito = descripcionTipoDistrito;
	}

	public void setAnio(String anio) {
		String oldValue = this.anio;
		this.anio = anio;
		firePropertyChange(C_ANIO, oldValue, this.anio);
	}

	public void setTipoRegimen(String tipoRegimen) {
		String oldValue = this.tipoRegimen;
		this.tipoRegimen = tipoRegimen;
		firePropertyChange(C_TIPO_REGIMEN, oldValue, this.tipoRegimen);
	}

	public void setDescripcionTipoRegimen(String descripcionTipoRegimen) {
		this.descripcionTipoRegimen = descripcionTipoRegimen;
	}

	public void setCorrelativo(String correlativo) {
		String oldValue = this.correlativo;
		// Null or empty input is stored as given; anything else is upper-cased, so "ab12" is
		// stored as "AB12".
		this.correlativo = StringUtil.isNullOrEmpty(correlativo) ? correlativo : correlativo.toUpperCase();
		firePropertyChange(C_CORRELATIVO, oldValue, this.correlativo);
	}

	public void setVerificador(String verificador) {
		String oldValue = this.verificador;
		this.verificador = StringUtil.isNullOrEmpty(verificador) ? verificador : verificador.toUpperCase();
		firePropertyChange(C_VERIFICADOR, oldValue, this.verificador);
	}

	public void setNumeroDocTransporte(String numeroDocTransporte) {
		String oldValue = this.numeroDocTransporte;
		this.numeroDocTransporte = StringUtil.isNullOrEmpty(numeroDocTransporte) ? numeroDocTransporte : numeroDocTransporte.toUpperCase();
		firePropertyChange(C_NUM_DOC_TRANSPORTE, oldValue, this.numeroDocTransporte);
	}

	public void setLongitudCorrelativo(int longitudCorrelativo) {
		this.longitudCorrelativo = longitudCorrelativo;
	}

	public void setFlagVerificador(boolean flagVerificador) {
		this.flagVerificador = flagVerificador;
	}

	public boolean getFlagVerificador() {
		return this.flagVerificador;
	}
	
	@Override
	public String toString() {
		// Returns an empty string whenever the transport document number is missing, even if the
		// other fields are set.
		if (StringUtil.isNullOrEmpty(getNumeroDocTransporte())) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		// Produces district-year-regime-correlativo, with "-verificador" appended only when a
		// verifier is set, for example "028-2010-40-000123-1".
		builder.append(this.tipoDistritoAduanero);
		builder.append("-");
		builder.append(this.anio);
		builder.append("-");
		builder.append(this.tipoRegimen);
		builder.append("-");
		builder.append(this.correlativo);
		builder.append(this.verificador != null ? "-" + this.verificador : "");
		return builder.toString();
	}
}
