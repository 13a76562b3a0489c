/*
 * Adds a total deposit amount to the inherited withholding-detail fields, forming one line of a
 * withholding receipt. Validation checks the deposit against the taxable base before the inherited
 * withheld-value check. importar fills the line from a detalleAirRen element and builds the
 * concept description from a catalog lookup keyed by the root Iva's declaration month and year.
 * exportarDetalleAirREndimiento writes the same five tags back.
 */
package ec.gob.sri.dimm.ats.modelo.obj.rendimientos;

import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.obj.DetalleAir;
import ec.gob.sri.dimm.ats.modelo.obj.Iva;
import ec.gob.sri.dimm.ats.modelo.util.Util;
import ec.gob.sri.dimm.data.impl.UtilCatalogosATS;

import java.util.Map;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DetalleAirRendimiento extends DetalleAir {

    private static final long serialVersionUID = 1453591463606297952L;

    public static final String C_TOTAL_DEPOSITO = "totalDeposito";

    /**
     * Both constraints apply: the value must be present and match 1 to 12 digits with an optional
     * exactly-two-decimal part, such as 20 or 20.00.
     */
    @NotNull(message = "Debe ingresar el valor de Total Depósito")
    @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = "El valor Total Depósito debe ser 12 enteros y 2 decimales. ")
    private String totalDeposito = "0.00";

    public DetalleAirRendimiento() {
    }

    /**
     * Stops at the first failure: a deposit below the base returns at once, and a failed
     * withheld-value check returns next. Only a result that is still successful is marked passed
     * through pasarValidacion. Any other state is returned unchanged.
     */
    @Override
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();
        if (validarTotalDeposito(resultado).esEstadoFallido()) {
            return resultado;
        }

        if (!super.validarValorRetenido(resultado).esEstadoExitoso()) {
            if(resultado.esEstadoFallido()) {
                return resultado;
            }
        }

        return resultado.esEstadoExitoso()
                ? resultado.pasarValidacion() : resultado;
    }


    /**
     * Copies the inherited fields, the description and the deposit, and keeps the original's
     * owner.
     */
    @Override
    public DetalleAirRendimiento crearCopiaEdicion() {
        DetalleAirRendimiento copia = new DetalleAirRendimiento();
        copia.setConceptoRetencion(super.getConceptoRetencion());
        copia.setDescripcionConcepto(super.getDescripcionConcepto());
        copia.setBaseImponibleRenta(super.getBaseImponibleRenta());
        copia.setValorRetenido(super.getValorRetenido());
        copia.setPorcentajeRetencion(super.getPorcentajeRetencion());
        copia.setTotalDeposito(totalDeposito);
        copia.setPropietario(propietario);
        return copia;
    }

    /**
     * The cast requires the edited copy to be a DetalleAirRendimiento. The deposit is written
     * first, then the inherited fields.
     */
    @Override
    public void actualizarInformacion(DetalleAir copiaEdicion) {
        DetalleAirRendimiento detalleAir = (DetalleAirRendimiento) copiaEdicion;
        setTotalDeposito(detalleAir.getTotalDeposito());
        super.actualizarInformacion(copiaEdicion);
    }

    /**
     * Compares both values as decimals through Util.getBigDecimal. For example, deposit 5.00 with
     * base 10.00 fails, while equal amounts pass.
     */
    private ResultadoValidacion validarTotalDeposito(ResultadoValidacion resultado) {
        if (Util.getBigDecimal(getTotalDeposito())
                .compareTo(Util.getBigDecimal(getBaseImponibleRenta())) == -1) {
            return resultado.fallarValidacion(
                    "El valor Total Deposito no puede ser menor al valor Base Imponible Renta");
        }

        return resultado;
    }

    /*
     <detalleAirRen>
       <codRetAir>1</codRetAir>
       <deposito>20.00</deposito>
       <baseImpAir>10.00</baseImpAir>
       <porcentajeAir>10.00</porcentajeAir>
       <valRetAir>1.00</valRetAir>
    </detalleAirRen>
    */
    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        // codRetAir is read first because the description below needs the concept code.
        NodeList valorList = elemento.getElementsByTagName("codRetAir");
        Element eValor = (Element) valorList.item(0);
        this.setConceptoRetencion(eValor.getTextContent());

        // The description is the code, a dash and the catalog text for that code in the declared
        // month and year. The casts require the root model to be an Iva, so the line must already
        // be owned before importing.
        this.setDescripcionConcepto(getConceptoRetencion()
                + "-" + UtilCatalogosATS.crearInstancia().obtenerDescripcionRetencion(getConceptoRetencion(),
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

        // The deposit is assigned directly, so firePropertyChange is not called for it.
        valorList = elemento.getElementsByTagName("deposito");
        eValor = (Element) valorList.item(0);
        this.totalDeposito = eValor.getTextContent();

        return this;
    }

    public String getTotalDeposito() {
        return totalDeposito;
    }

    public void setTotalDeposito(String totalDeposito) {
        String oldValue = this.totalDeposito;
        this.totalDeposito = totalDeposito;
        firePropertyChange(C_TOTAL_DEPOSITO, oldValue, this.totalDeposito);
    }

    public Element exportarDetalleAirREndimiento(Document document) {
        // Writes the tags in template order, which differs from the read order in importar;
        // reading by tag name makes order irrelevant on import. The element is returned
        // unattached.
        Element detalleAirRen = document.createElement("detalleAirRen");
        Element em = document.createElement("codRetAir");
        em.setTextContent(getConceptoRetencion());
        detalleAirRen.appendChild(em);
        em = document.createElement("deposito");
        em.setTextContent(getTotalDeposito());
        detalleAirRen.appendChild(em);
        em = document.createElement("baseImpAir");
        em.setTextContent(getBaseImponibleRenta());
        detalleAirRen.appendChild(em);
        em = document.createElement("porcentajeAir");
        em.setTextContent(getPorcentajeRetencion());
        detalleAirRen.appendChild(em);
        em = document.createElement("valRetAir");
        em.setTextContent(getValorRetenido());
        detalleAirRen.appendChild(em);
        return detalleAirRen;

    }

}
