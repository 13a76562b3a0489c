package ec.gob.sri.dimm.api.modelo.persistencia;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;

import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Sustituto del API del programa anfitrión (stubs/): lo que el anfitrión llama para importar y
 * exportar el modelo de un anexo.
 *
 * @param <T> raíz del modelo
 */
public abstract class AdministradorModelo<T> {

    public abstract Document exportar(T modelo);

    public abstract T importar(Document documento);

    public abstract Hashtable<String, Hashtable<String, List<RigTmpArchivoDetalle>>> obtenerDatosValidacion(T modelo);
}
