/*
 * Holds one account's total deposit and generated yield as decimal strings, both starting at 0.00.
 * A Rendimiento owns two of these. They follow the edit-copy cycle: crearCopiaEdicion makes a
 * copy, the copy is edited, and actualizarInformacion writes its values back through the setters.
 */
package ec.gob.sri.dimm.ats.modelo.obj.rendimientos;

import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidableAnotado;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.util.Map;

import javax.validation.constraints.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Cuenta extends ObjetoModeloSucesorValidableAnotado<ObjetoModelo> implements
                                                                               InformacionEditable<Cuenta>,
                                                                               Importable {

    private static final long serialVersionUID = 7536124187741548378L;

    public static final String C_TOTAL_DEPOSITO = "totalDeposito";
    public static final String C_RENDIMIENTO_GENERADO = "rendimientoGenerado";

    private static final String M_REND_GEN = "Rendimiento Generado";
    private static final String VALOR = "El valor ";

    /**
     * Accepts 1 to 12 digits with an optional part of exactly two decimals: 1500 and 1500.25
     * match, but 1500.2 and -1 do not.
     */
    @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = VALOR
        + "Total Depósito debe ser 12 enteros y 2 decimales. ")
    private String totalDeposito = "0.00";

    @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = VALOR
        + "Rendimiento Generado debe ser 12 enteros y 2 decimales. ")
    private String rendimientoGenerado = "0.00";

    public Cuenta() {
    }

    /**
     * Returns a fresh result and adds no checks of its own.
     */
    protected ResultadoValidacion validarObjeto() {
        return new ResultadoValidacion();
    }

    @Override
    public Cuenta crearCopiaEdicion() {
        Cuenta copia = new Cuenta();
        copia.setTotalDeposito(totalDeposito);
        copia.setRendimientoGenerado(rendimientoGenerado);
        // The copy keeps the original's owner, and Rendimiento.crearCopiaEdicion re-points it to
        // the new Rendimiento.
        copia.setPropietario(propietario);
        return copia;
    }

    /**
     * Goes through the setters, so both resets raise change events.
     */
    public void reiniciar() {
        setTotalDeposito("0.00");
        setRendimientoGenerado("0.00");
    }

    @Override
    public void actualizarInformacion(Cuenta copiaEdicion) {
        setTotalDeposito(copiaEdicion.getTotalDeposito());
        setRendimientoGenerado(copiaEdicion.getRendimientoGenerado());
    }


    /**
     * Reads the first totalDep and rendGen below the given element and assigns the fields
     * directly. As a result firePropertyChange is not called for them.
     */
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        NodeList valorList = elemento.getElementsByTagName("totalDep");
        Element eValor = (Element) valorList.item(0);
        this.totalDeposito = eValor.getTextContent();

        valorList = elemento.getElementsByTagName("rendGen");
        eValor = (Element) valorList.item(0);
        this.rendimientoGenerado = eValor.getTextContent();

        return this;
    }

    public String getTotalDeposito() {
        return totalDeposito;
    }

    public String getRendimientoGenerado() {
        return rendimientoGenerado;
    }

    public void setTotalDeposito(String totalDeposito) {
        String oldValue = this.totalDeposito;
        this.totalDeposito = totalDeposito;
        firePropertyChange(C_TOTAL_DEPOSITO, oldValue, this.totalDeposito);
    }

    public void setRendimientoGenerado(String rendimientoGenerado) {
        String oldValue = this.rendimientoGenerado;
        this.rendimientoGenerado = rendimientoGenerado;
        firePropertyChange(C_RENDIMIENTO_GENERADO, oldValue, this.rendimientoGenerado);
    }
}
