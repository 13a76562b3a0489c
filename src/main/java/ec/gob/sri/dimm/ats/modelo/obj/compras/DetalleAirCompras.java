/*
 * Holds one income-tax withholding line of a purchase record and adds three dividend fields on top
 * of those kept by DetalleAir: payment date, tax paid by the company, and year of the profits. The
 * dividend fields matter only for the retention concepts 345, 346 and 504; only for those does
 * validacionExtra check them and exportar write them to XML. importar reads the same XML tags back
 * and looks up the concept description in the ATS catalog for the declared month and year. Editing
 * goes through crearCopiaEdicion and then actualizarInformacion. inicializar and the checks need
 * the root model to be an Iva with a declared period.
 */
package ec.gob.sri.dimm.ats.modelo.obj.compras;

import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.obj.DetalleAir;
import ec.gob.sri.dimm.ats.modelo.obj.Iva;
import ec.gob.sri.dimm.ats.modelo.util.Constantes;
import ec.gob.sri.dimm.ats.modelo.util.Util;
import ec.gob.sri.dimm.data.impl.UtilCatalogosATS;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * DetalleAir se especializa en DetalleAirCompras para anexo de compras
 * 
 */
public class DetalleAirCompras extends DetalleAir implements Exportable
{

    private static final long serialVersionUID = -7237652980959388030L;

    /**
     * Property names passed to firePropertyChange by the three dividend setters.
     */
    public static final String C_FECHA_PAGO_DIV = "fechaPagoDividendo";
    public static final String C_IR_SOCIENDAD = "impuestoRentaSociedad";
    public static final String C_ANIO_UTILIDADES_DIV = "anioUtilidadesDiv";

    /**
     * Retention concept codes that switch on the dividend checks and export; they are compared
     * with equals, so a null concept matches none of them.
     */
    private static final String DIV_PERSONA_NATURAL = "345";
    private static final String DIV_PARAISO_FISCAL = "346";
    private static final String DIVIDENDOS = "504";

    /**
     * Starts as the creation time; inicializar replaces it with the declared period's date.
     */
    @NotNull(message = "Fecha de pago")
    private Date fechaPagoDividendo = new Date();

    /**
     * Accepts 1 to 12 digits with an optional point and exactly two decimals: "1500.25" and "1500"
     * pass, "1500.5" fails.
     */
    @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = "El valor Impuesto Renta Sociedad  debe ser 12 enteros y 2 decimales. ")
    private String impuestoRentaSociedad;
    /**
     * Must be exactly four digits, so "15" or "2015a" fails here before the year comparison in
     * validarAnioUtilidadesDiv.
     */
    @NotNull(message = "Debe ingresar el valor de Año")
    @Pattern(regexp = "\\d{4}", message = "Debe ingresar un año válido")
    private String anioUtilidadesDiv;

    /**
     * Inicializa datos a valores por defecto
     * 
     */

    public void inicializar()
    {

        // incluido impuesto a la renta y año utlidades
        this.impuestoRentaSociedad = "0.00";
        // Casts the root model to Iva, so it must be called once the object has an Iva root. For a
        // declared period of 2015, the payment date becomes that period's date and the year
        // becomes "2015".
        this.fechaPagoDividendo = ((Iva) getRaizModelo()).getFechaPeriodoDeclarado().getTime();
        this.anioUtilidadesDiv = String.valueOf(((Iva) getRaizModelo()).getFechaPeriodoDeclarado().get(Calendar.YEAR));
    }

    @Override
    protected ResultadoValidacion validacionExtra(ResultadoValidacion resultado)
    {

        // Non-dividend concepts skip all three checks and the result is returned untouched.
        if (DIV_PERSONA_NATURAL.equals(getConceptoRetencion()) || DIV_PARAISO_FISCAL.equals(getConceptoRetencion())
                || DIVIDENDOS.equals(getConceptoRetencion())) {

            // Each check returns early on failure, so at most one failure is reported; a bad
            // payment date hides the tax and year checks.
            if (validarFechaPagoDividendo(resultado).esEstadoFallido()) {
                return resultado;
            }
            // validarImpuestoRentaSociedad only raises a warning, so the year is still checked.
            if (validarImpuestoRentaSociedad(resultado).esEstadoFallido()) {
                return resultado;
            }
            if (validarAnioUtilidadesDiv(resultado).esEstadoFallido()) {
                return resultado;
            }
        }
        return resultado;
    }

    @Override
    public DetalleAirCompras crearCopiaEdicion()
    {
        // Builds a detached copy for editing through the setters. The Date object is passed by
        // reference, so copy and original share the same instance until one of them is replaced
        // through the setter.
        DetalleAirCompras copia = new DetalleAirCompras();
        copia.setConceptoRetencion(super.getConceptoRetencion());
        copia.setDescripcionConcepto(super.getDescripcionConcepto());
        copia.setBaseImponibleRenta(super.getBaseImponibleRenta());
        copia.setValorRetenido(super.getValorRetenido());
        copia.setPorcentajeRetencion(super.getPorcentajeRetencion());
        copia.setFechaPagoDividendo(this.fechaPagoDividendo);
        copia.setImpuestoRentaSociedad(this.impuestoRentaSociedad);
        copia.setAnioUtilidadesDiv(this.anioUtilidadesDiv);
        copia.setPropietario(this.propietario);
        return copia;
    }

    @Override
    public void actualizarInformacion(DetalleAir copiaEdicion)
    {
        // Casts without checking, so the argument must be a DetalleAirCompras, such as one from
        // crearCopiaEdicion. The dividend fields are set through the setters, firing change
        // events, before the parent copies the shared fields.
        DetalleAirCompras detalleCompras = (DetalleAirCompras) copiaEdicion;
        this.setFechaPagoDividendo(detalleCompras.getFechaPagoDividendo());
        this.setImpuestoRentaSociedad(detalleCompras.getImpuestoRentaSociedad());
        this.setAnioUtilidadesDiv(detalleCompras.getAnioUtilidadesDiv());
        super.actualizarInformacion(copiaEdicion);
    }

    private ResultadoValidacion validarFechaPagoDividendo(ResultadoValidacion resultado)
    {
        // Fails the result when Util.isFechaMenorIgualPeriodoMesAnio rejects the payment date
        // against the declared period date.
        if (!Util.isFechaMenorIgualPeriodoMesAnio(this.getFechaPagoDividendo(),
                ((Iva) getRaizModelo()).getFechaPeriodoDeclarado())) {
            return resultado.fallarValidacion(String.format(
                    "La fecha de %s debe ser %s a la fecha del período informado",
                    "pago del dividendo", "menor o igual"));
        }
        return resultado;
    }

    private ResultadoValidacion validarAnioUtilidadesDiv(ResultadoValidacion resultado)
    {
        // Compares the year as an integer with the declared period's year: for a 2015 period,
        // "2016" fails while "2015" or "2014" pass.
        if (Util.getInteger(getAnioUtilidadesDiv()) > (((Iva) getRaizModelo()).getFechaPeriodoDeclarado().get(
                Calendar.YEAR))) {
            return resultado
                    .fallarValidacion("El valor Año en que se generaron las utilidades atribuibles al dividendo, debe ser menor o igual al año del período declarado");
        }
        return resultado;
    }

    private ResultadoValidacion validarImpuestoRentaSociedad(ResultadoValidacion resultado)
    {
        // BigDecimal.compareTo gives 1 only when the tax is larger. Tax 150.00 against base 100.00
        // adds a warning, and equal values add nothing; the result is not failed either way.
        if (Util.getBigDecimal(this.getImpuestoRentaSociedad()).compareTo(
                Util.getBigDecimal(this.getBaseImponibleRenta())) == 1) {
            resultado
                    .pasarValidacionAdvertencia("El valor Impuesto a la Renta pagado por la sociedad correspondiente al dividendo es mayor al valor Base Imponible Renta");
        }

        return resultado;
    }

    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData)
    {

        // Each tag is read from its first matching descendant; codRetAir, baseImpAir, valRetAir
        // and porcentajeAir are read without an existence check.
        NodeList valorList = elemento.getElementsByTagName("codRetAir");
        Element eValor = (Element) valorList.item(0);
        this.setConceptoRetencion(eValor.getTextContent());
        // The description is the code, a hyphen, and the catalog text for the declaration's month
        // and year, so the root model must already be an Iva with declaration data.
        setDescripcionConcepto(this.getConceptoRetencion() + "-"
                + UtilCatalogosATS.crearInstancia().obtenerDescripcionRetencion(this.getConceptoRetencion(),
                        ((Iva) getRaizModelo()).getDatosDeclaracion().getMes(),
                        ((Iva) getRaizModelo()).getDatosDeclaracion().getAnio()));

        valorList = elemento.getElementsByTagName("baseImpAir");
        eValor = (Element) valorList.item(0);
        this.setBaseImponibleRenta(eValor.getTextContent());
        valorList = elemento.getElementsByTagName("valRetAir");
        eValor = (Element) valorList.item(0);
        this.setValorRetenido(eValor.getTextContent());
        valorList = elemento.getElementsByTagName("porcentajeAir");
        eValor = (Element) valorList.item(0);
        this.setPorcentajeRetencion(eValor.getTextContent());
        // The dividend tags are optional and absent ones leave the current values. Present ones
        // are assigned straight to the fields, so no property change events fire for them.
        if (Util.existeElementoImportar(elemento, "fechaPagoDiv")) {
            valorList = elemento.getElementsByTagName("fechaPagoDiv");
            eValor = (Element) valorList.item(0);
            this.fechaPagoDividendo = Util.importarFecha(eValor);
        }
        if (Util.existeElementoImportar(elemento, "imRentaSoc")) {
            valorList = elemento.getElementsByTagName("imRentaSoc");
            eValor = (Element) valorList.item(0);
            this.impuestoRentaSociedad = eValor.getTextContent();
        }
        if (Util.existeElementoImportar(elemento, "anioUtDiv")) {
            valorList = elemento.getElementsByTagName("anioUtDiv");
            eValor = (Element) valorList.item(0);
            this.anioUtilidadesDiv = eValor.getTextContent();
        }
        return this;
    }

    /**
     * Obtiene la fecha del pago de dividendo.
     * 
     * @return fechaPagoDividendo.
     */
    public Date getFechaPagoDividendo()
    {
        return fechaPagoDividendo;
    }

    /**
     * Obtiene el impuesto a la renta pagado por la sociedad correspondientes al dividendo.
     * 
     * @return impuestoRentaSociedad.
     */
    public String getImpuestoRentaSociedad()
    {
        return impuestoRentaSociedad;
    }

    /**
     * Obtiene año en que se generaron las utilidades atribuibles al dividendo.
     * 
     * @return anioUtilidadesDiv
     */
    public String getAnioUtilidadesDiv()
    {
        return anioUtilidadesDiv;
    }

    /**
     * Asigna la fecha del pago de dividendo.
     * 
     * @param fechaPagoDividendo fechaPagoDividendo.
     */
    public void setFechaPagoDividendo(Date fechaPagoDividendo)
    {
        // Each setter keeps the old value so listeners receive both the old and the new value.
        Date oldValue = this.fechaPagoDividendo;
        this.fechaPagoDividendo = fechaPagoDividendo;
        firePropertyChange(C_FECHA_PAGO_DIV, oldValue, this.fechaPagoDividendo);
    }

    /**
     * Asigna el impuesto a la renta pagado por la sociedad correspondiente al dividendo.
     * 
     * @param impuestoRentaSociedad impuestoRentaSociedad
     */
    public void setImpuestoRentaSociedad(String impuestoRentaSociedad)
    {
        String oldValue = this.impuestoRentaSociedad;
        this.impuestoRentaSociedad = impuestoRentaSociedad;
        firePropertyChange(C_IR_SOCIENDAD, oldValue, this.impuestoRentaSociedad);
    }

    /**
     * Asigna el año en que se generaron las utilidades atribuibles al dividendo.
     * 
     * @param anioUtilidadesDiv anioUtilidadesDiv
     */
    public void setAnioUtilidadesDiv(String anioUtilidadesDiv)
    {
        String oldValue = this.anioUtilidadesDiv;
        this.anioUtilidadesDiv = anioUtilidadesDiv;
        firePropertyChange(C_ANIO_UTILIDADES_DIV, oldValue, this.anioUtilidadesDiv);
    }

    @Override
    public Element exportar(Document documento, Element elemento)
    {
        // The element parameter is not used; a new detalleAir element is built and returned
        // without being attached to it.
        Element em = documento.createElement("detalleAir");

        // Children are written in the order codRetAir, baseImpAir, porcentajeAir, valRetAir; this
        // differs from the import order, which is harmless because importar looks tags up by name.
        Element det = documento.createElement("codRetAir");
        det.setTextContent(this.getConceptoRetencion());
        em.appendChild(det);

        det = documento.createElement("baseImpAir");
        det.setTextContent(this.getBaseImponibleRenta());
        em.appendChild(det);

        det = documento.createElement("porcentajeAir");
        det.setTextContent(this.getPorcentajeRetencion());
        em.appendChild(det);

        det = documento.createElement("valRetAir");
        det.setTextContent(this.getValorRetenido());
        em.appendChild(det);

        // The dividend concepts 345, 346 and 504 export the dividend fields they are validated on.
        if (DIV_PERSONA_NATURAL.equals(getConceptoRetencion())
                || DIV_PARAISO_FISCAL.equals(getConceptoRetencion())
                || DIVIDENDOS.equals(getConceptoRetencion())) {
            det = documento.createElement("fechaPagoDiv");
            // The date is turned into text with the pattern of Constantes.FORMATO_FECHA.
            det.setTextContent(Util.dateToStringWithFormat(this.getFechaPagoDividendo(), Constantes.FORMATO_FECHA
                    .toPattern()));
            em.appendChild(det);

            det = documento.createElement("imRentaSoc");
            det.setTextContent(this.getImpuestoRentaSociedad());
            em.appendChild(det);

            det = documento.createElement("anioUtDiv");
            det.setTextContent(this.getAnioUtilidadesDiv());
            em.appendChild(det);
        }

        return em;
    }
}
