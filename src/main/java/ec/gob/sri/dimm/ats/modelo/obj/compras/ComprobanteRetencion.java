package ec.gob.sri.dimm.ats.modelo.obj.compras;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.obj.Comprobante;

/**
 * Comprobante de retención de una compra o de un RECAP. Solo es obligatorio cuando tiene
 * establecimiento; si no lo es, pasa la validación y la compra no lo exporta.
 */
public class ComprobanteRetencion extends Comprobante {

    private static final long serialVersionUID = -5129302861945187613L;

    /**
     * Etiquetas del comprobante de retención de una compra.
     */
    public ComprobanteRetencion() {
        // The default tags carry the suffix "1" of the first retention.
        this("estabRetencion1", "ptoEmiRetencion1", "secRetencion1", "autRetencion1", "fechaEmiRet1");
    }

    public ComprobanteRetencion(String tagEstablecimiento, String tagPuntoEmision, String tagSecuencial,
            String tagNumAutorizacion, String tagFechaEmision) {
        super(tagEstablecimiento, tagPuntoEmision, tagSecuencial, tagNumAutorizacion, tagFechaEmision);
    }

    /**
     * @return {@code true} una vez que el comprobante tiene establecimiento, importado o ingresado.
     */
    public boolean isObligatorio() {
        return !StringUtil.isNullOrEmpty(getEstablecimiento());
    }

    @Override
    public ResultadoValidacion validar() {
        // Overrides validar, not validarObjeto: a non-obligatory retention also skips the
        // annotation checks such as @NotNull.
        return isObligatorio() ? super.validar() : new ResultadoValidacion().pasarValidacion();
    }

    @Override
    public ComprobanteRetencion crearCopiaEdicion() {
        // The copy keeps this instance's tags, so a copy built with other tags still imports with
        // them.
        ComprobanteRetencion copia = new ComprobanteRetencion(tagEstablecimiento, tagPuntoEmision, tagSecuencial,
                tagNumAutorizacion, tagFechaEmision);
        copia.actualizarInformacion(this);
        copia.setPropietario(propietario);
        return copia;
    }
}
