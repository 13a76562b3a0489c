/*
 * Specializes Sujeto for the supplier of a purchase record, adding a supplier type, its catalog
 * description and a related-party flag. importar reads the identification type and number from
 * XML, and reads the supplier type and related-party flag only when the identification type is
 * "P". validacionExtra requires the supplier type in that same case when the annex is from the
 * 2013 version on. Edits go through a copy from crearCopiaEdicion, which actualizarInformacion
 * writes back before the parent copies its shared fields.
 */
package ec.gob.sri.dimm.ats.modelo.obj.compras;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.obj.Iva;
import ec.gob.sri.dimm.ats.modelo.obj.Sujeto;
import ec.gob.sri.dimm.ats.modelo.util.Constantes;
import ec.gob.sri.dimm.ats.modelo.util.Util;
import ec.gob.sri.dimm.data.impl.UtilCatalogosATS;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Proveedor del anexo de compras, especialización de {@code Sujeto}.
 * 
 */
public class Proveedor extends Sujeto implements Importable
{

    private static final long serialVersionUID = -7165096025356786368L;
    public static final String C_TIPO_PROVEEDOR = "tipoProveedor";
    /**
     * Used as the event name when the related-party flag changes.
     */
    public static final String C_PARTE_RELACIONADA = "descripcionTipoProveedor";
    private String tipoProveedor;
    private String descripcionTipoProveedor;
    /**
     * Defaults to false; an import that lacks parteRel keeps the current value.
     */
    private boolean parteRelacionada = false;

    @Override
    public Proveedor crearCopiaEdicion()
    {
        // Copies the Sujeto identification fields and this class's fields through setters, so
        // change events fire on the new copy.
        Proveedor copia = new Proveedor();
        copia.setTipoIdentificacion(super.getTipoIdentificacion());
        copia.setIdentificacion(super.getIdentificacion());
        copia.setDescripcionTipoIdentificacion(super.getDescripcionTipoIdentificacion());
        copia.setTipoProveedor(this.tipoProveedor);
        copia.setDescripcionTipoProveedor(this.descripcionTipoProveedor);
        copia.setParteRelacionada(this.parteRelacionada);
        copia.setPropietario(this.propietario);
        return copia;
    }

    @Override
    public void actualizarInformacion(Sujeto copiaEdicion)
    {
        // Casts without checking, so the argument must be a Proveedor. The flag is read from the
        // field directly because its getter returns text.
        Proveedor proveedor = (Proveedor) copiaEdicion;
        this.setTipoProveedor(proveedor.getTipoProveedor());
        this.setDescripcionTipoProveedor(proveedor.getDescripcionTipoProveedor());
        this.setParteRelacionada(proveedor.parteRelacionada);
        super.actualizarInformacion(copiaEdicion);
    }

    @Override
    protected ResultadoValidacion validacionExtra(ResultadoValidacion resultado)
    {
        // Both conditions are needed: other identification types, and annexes before the 2013
        // version, pass without a supplier type.
        if ("P".equals(this.getTipoIdentificacion()) && ((Iva) getRaizModelo()).esAnexoDesdeVersion2013()) {
            if (StringUtil.isNullOrEmpty(this.getTipoProveedor())) {
                return resultado.fallarValidacion("Debe seleccionar el tipo de proveedor");
            }
        }
        return resultado;
    }

    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData)
    {
        NodeList valorList = elemento.getElementsByTagName("tpIdProv");
        Element eValor = (Element) valorList.item(0);
        // The XML holds a code that the catalog translates, with sequence "1", into the
        // identification type used by this model; the description then comes from
        // Constantes.CATALOGOS_SUJETO.
        this.setTipoIdentificacion(UtilCatalogosATS.crearInstancia().obtenerTipoIdentificacionSecuencia("1",
                eValor.getTextContent()));
        this.setDescripcionTipoIdentificacion(Constantes.CATALOGOS_SUJETO.get(this.getTipoIdentificacion()));

        valorList = elemento.getElementsByTagName("idProv");
        eValor = (Element) valorList.item(0);
        this.setIdentificacion(eValor.getTextContent());

        // Supplier type and related-party flag are imported only for type "P"; for other types the
        // tags are ignored even if present, and the fields keep their values.
        if ("P".equals(this.getTipoIdentificacion())) {
            if (Util.existeElementoImportar(elemento, "tipoProv")) {
                valorList = elemento.getElementsByTagName("tipoProv");
                eValor = (Element) valorList.item(0);
                this.setTipoProveedor(eValor.getTextContent());
                // The description is looked up in the TIPOSIDPROV catalog by the imported type
                // code.
                this.setDescripcionTipoProveedor(UtilCatalogosATS.obtenerNombreDetalleCatalogo("TIPOSIDPROV",
                        this.getTipoProveedor()));
            }
            if (Util.existeElementoImportar(elemento, "parteRel")) {
                valorList = elemento.getElementsByTagName("parteRel");
                eValor = (Element) valorList.item(0);
                this.setParteRelacionada(Util.importarBooleano(eValor));
            }

        }
        return this;
    }

    /**
     * Obtiene el tipo de proveedor.
     * 
     * @return tipoProveedor.
     */
    public String getTipoProveedor()
    {
        return tipoProveedor;
    }

    /**
     * Obtiene la descripción del tipo de proveedor.
     * 
     * @return descripcionTipoProveedor.
     */
    public String getDescripcionTipoProveedor()
    {
        return descripcionTipoProveedor;
    }

    /**
     * Verifica la parte relacionada.
     * 
     * @return parteRelacionada.
     */
    public boolean isParteRelacionada()
    {
        return parteRelacionada;
    }

    public String getParteRelacionada()
    {
        // Gives the flag as the text "SI" or "NO", while isParteRelacionada gives the boolean.
        return parteRelacionada ? "SI" : "NO";
    }

    /**
     * Asigna el tipo de proveedor.
     * 
     * @param tipoProveedor tipoProveedor.
     */
    public void setTipoProveedor(String tipoProveedor)
    {
        String oldValue = this.tipoProveedor;
        this.tipoProveedor = tipoProveedor;
        firePropertyChange(C_TIPO_PROVEEDOR, oldValue, this.tipoProveedor);
    }

    /**
     * Asigna la descripción del tipo de proveedor
     * 
     * @param descripcionTipoProveedor descripcionTipoProveedor.
     */
    public void setDescripcionTipoProveedor(String descripcionTipoProveedor)
    {
        // Not announced to listeners, unlike setTipoProveedor.
        this.descripcionTipoProveedor = descripcionTipoProveedor;
    }

    /**
     * Asigna la parte relacionada.
     * 
     * @param parteRelacionada parteRelacionada.
     */
    public void setParteRelacionada(boolean parteRelacionada)
    {
        // The event carries the old and new flag under the name held in C_PARTE_RELACIONADA.
        boolean oldValue = this.parteRelacionada;
        this.parteRelacionada = parteRelacionada;
        firePropertyChange(C_PARTE_RELACIONADA, oldValue, this.parteRelacionada);
    }

}
