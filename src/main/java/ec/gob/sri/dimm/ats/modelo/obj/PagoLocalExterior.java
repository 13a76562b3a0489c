/*
 * Holds a payment-type block: a payment type and, for any type other than C_PAGO_LOCAL, a country
 * and two yes/no flags, with a display label kept beside each code. Data comes in through
 * importar, which reads pagoLocExt and, for non-local types, paisEfecPago, aplicConvDobTrib and
 * pagExtSujRetNorLeg from an XML element. It can also come in through an edit cycle, where
 * crearCopiaEdicion hands out a separate copy and actualizarInformacion writes it back through the
 * setters, so listeners see each change. validarObjeto checks the type and country only when the
 * root model, cast to Iva, reports esAnexoDesdeVersion2013. exportar writes the same four tags
 * back.
 */
package ec.gob.sri.dimm.ats.modelo.obj;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidableAnotado;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.obj.asistente.recap.valores.ModeloValoresPagoLocal;
import ec.gob.sri.dimm.ats.modelo.util.Util;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PagoLocalExterior extends ObjetoModeloSucesorValidableAnotado<ObjetoModelo> implements
        InformacionEditable<PagoLocalExterior>, Exportable, Importable {

    private static final long serialVersionUID = -89617237877110130L;

    /**
     * Property names passed to firePropertyChange by the setters; listeners match on these exact
     * strings.
     */
    public static final String C_TIPO_PAGO = "tipoPago";
    public static final String C_PAIS_PAGO = "paisPago";
    public static final String C_CONVENIO_TRIBUTACION = "convenioDobleTributacion";
    public static final String C_SUJETO_NORMA_LEGAL = "sujetoNormaLegal";
    /**
     * Payment-type code that decides whether the country and flags are imported, required by
     * validation and exported with real values.
     */
    public static final String C_PAGO_LOCAL = "01";
    /**
     * Text written into the three dependent export tags when the type equals C_PAGO_LOCAL.
     */
    public static final String C_VALOR_LOCAL = "NA";

    private String tipoPago;
    /**
     * Labels are filled only by importar and the plain description setters, so changing a code
     * through setTipoPago or setPaisPago leaves its label unchanged.
     */
    private String descripcionTipoPago;
    private String paisPago;
    private String descripcionPaisPago;
    /**
     * Both flags start false, so a non-local export with untouched flags writes "NO" for each.
     */
    private boolean convenioDobleTributacion = false;
    private boolean sujetoNormaLegal = false;

    @Override
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();
        // The root model is cast to Iva, so this check needs an Iva at the top of the tree or the
        // cast throws ClassCastException.
        Iva iva = (Iva) getRaizModelo();
        // Both rules apply only when esAnexoDesdeVersion2013 is true; otherwise the object passes
        // with no type or country. Example: a null tipoPago fails with the first message; tipoPago
        // "X" with an empty paisPago fails with the second; tipoPago equal to C_PAGO_LOCAL passes
        // without a country.
        if (tipoPago == null && iva.esAnexoDesdeVersion2013()) {
            return resultado.fallarValidacion("Debe seleccionar el tipo de Pago");
        } else if (tipoPago != null && !C_PAGO_LOCAL.equals(getTipoPago()) && iva.esAnexoDesdeVersion2013()
                && StringUtil.isNullOrEmpty(getPaisPago())) {
            return resultado.fallarValidacion("Debe seleccionar el País al que se Efectúa el Pago");
        }

        return resultado.pasarValidacion();
    }

    @Override
    public PagoLocalExterior crearCopiaEdicion() {
        // The copy is filled through the setters, so codes are upper-cased and change events fire
        // on the new object; propietario is carried over so the copy has the same owner.
        PagoLocalExterior copia = new PagoLocalExterior();
        copia.setTipoPago(tipoPago);
        copia.setDescripcionTipoPago(descripcionTipoPago);
        copia.setPaisPago(paisPago);
        copia.setDescripcionPaisPago(descripcionPaisPago);
        copia.setConvenioDobleTributacion(convenioDobleTributacion);
        copia.setSujetoNormaLegal(sujetoNormaLegal);
        copia.setPropietario(propietario);
        return copia;
    }

    @Override
    public void actualizarInformacion(PagoLocalExterior copiaEdicion) {
        // Writes back every field except the owner; the code and flag setters fire change events,
        // the description setters fire none.
        setTipoPago(copiaEdicion.getTipoPago());
        setDescripcionTipoPago(copiaEdicion.getDescripcionTipoPago());
        setPaisPago(copiaEdicion.getPaisPago());
        setDescripcionPaisPago(copiaEdicion.getDescripcionPaisPago());
        setConvenioDobleTributacion(copiaEdicion.isConvenioDobleTributacion());
        setSujetoNormaLegal(copiaEdicion.isSujetoNormaLegal());
    }

    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        // The values model is initialised here and then used to turn the imported codes into their
        // labels.
        ModeloValoresPagoLocal modeloValores = new ModeloValoresPagoLocal();
        modeloValores.inicializar();
        Element eValor;
        // Only the first matching element is read, and its text goes straight into the field,
        // bypassing setTipoPago, so there is no upper-casing and no change event.
        NodeList valorList = elemento.getElementsByTagName("pagoLocExt");
        eValor = (Element) valorList.item(0);
        tipoPago = eValor.getTextContent();
        descripcionTipoPago = modeloValores.obtenerTipoPago(getTipoPago()).getEtiqueta();

        // For a local payment the country and flags keep whatever values they had, since exportar
        // replaces them with C_VALOR_LOCAL anyway.
        if (!C_PAGO_LOCAL.equals(getTipoPago())) {
            valorList = elemento.getElementsByTagName("paisEfecPago");
            eValor = (Element) valorList.item(0);
            paisPago = eValor.getTextContent();
            descripcionPaisPago = modeloValores.obtenerPais(getPaisPago()).getEtiqueta();

            valorList = elemento.getElementsByTagName("aplicConvDobTrib");
            eValor = (Element) valorList.item(0);
            convenioDobleTributacion = Util.importarBooleano(eValor);

            valorList = elemento.getElementsByTagName("pagExtSujRetNorLeg");
            eValor = (Element) valorList.item(0);
            sujetoNormaLegal = Util.importarBooleano(eValor);
        }
        return this;
    }

    public String getTipoPago() {
        return tipoPago;
    }

    public String getPaisPago() {
        return paisPago;
    }

    public String getDescripcionTipoPago() {
        return descripcionTipoPago;
    }

    public String getDescripcionPaisPago() {
        return descripcionPaisPago;
    }

    public boolean isConvenioDobleTributacion() {
        return convenioDobleTributacion;
    }

    /**
     * String form used by exportar: true gives "SI", false gives "NO".
     */
    public String getConvenioDobleTributacion() {
        return convenioDobleTributacion ? "SI" : "NO";
    }

    public boolean isSujetoNormaLegal() {
        return sujetoNormaLegal;
    }

    public String getSujetoNormaLegal() {
        return sujetoNormaLegal ? "SI" : "NO";
    }

    public void setTipoPago(String tipoPago) {
        String oldValue = this.tipoPago;
        // Null or empty input is stored as given; any other text is upper-cased, so "ab" becomes
        // "AB", and the event carries the stored value.
        this.tipoPago = StringUtil.isNullOrEmpty(tipoPago) ? tipoPago : tipoPago.toUpperCase();
        firePropertyChange(C_TIPO_PAGO, oldValue, this.tipoPago);
    }

    public void setDescripcionTipoPago(String descripcionTipoPago) {
        this.descripcionTipoPago = descripcionTipoPago;
    }

    public void setPaisPago(String paisPago) {
        String oldValue = this.paisPago;
        this.paisPago = StringUtil.isNullOrEmpty(paisPago) ? paisPago : paisPago.toUpperCase();
        firePropertyChange(C_PAIS_PAGO, oldValue, this.paisPago);
    }

    public void setDescripcionPaisPago(String descripcionPaisPago) {
        this.descripcionPaisPago = descripcionPaisPago;
    }

    public void setConvenioDobleTributacion(boolean convenioDobleTributacion) {
        boolean oldValue = this.convenioDobleTributacion;
        this.convenioDobleTributacion = convenioDobleTributacion;
        firePropertyChange(C_CONVENIO_TRIBUTACION, oldValue, this.convenioDobleTributacion);
    }

    public void setSujetoNormaLegal(boolean sujetoNormaLegal) {
        boolean oldValue = this.sujetoNormaLegal;
        this.sujetoNormaLegal = sujetoNormaLegal;
        firePropertyChange(C_SUJETO_NORMA_LEGAL, oldValue, this.sujetoNormaLegal);

    }

    @Override
    public Element exportar(Document documento, Element elemento) {
        // Builds a new pagoExterior element with four children and returns it for the caller to
        // attach.
        Element elmPgExt = documento.createElement("pagoExterior");
        Element em = documento.createElement("pagoLocExt");
        em.setTextContent(getTipoPago());
        elmPgExt.appendChild(em);

        em = documento.createElement("paisEfecPago");
        // Example: when tipoPago equals C_PAGO_LOCAL, all three dependent tags hold NA whatever is
        // stored; any other type writes paisPago and the SI/NO forms of the two flags.
        em.setTextContent(C_PAGO_LOCAL.equals(getTipoPago()) ? C_VALOR_LOCAL : getPaisPago());
        elmPgExt.appendChild(em);

        em = documento.createElement("aplicConvDobTrib");
        em.setTextContent(C_PAGO_LOCAL.equals(getTipoPago()) ? C_VALOR_LOCAL : getConvenioDobleTributacion());
        elmPgExt.appendChild(em);

        em = documento.createElement("pagExtSujRetNorLeg");
        em.setTextContent(C_PAGO_LOCAL.equals(getTipoPago()) ? C_VALOR_LOCAL : getSujetoNormaLegal());
        elmPgExt.appendChild(em);
        return elmPgExt;
    }
}
