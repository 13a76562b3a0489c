package ec.gob.sri.dimm.api.modelo.persistencia;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Sustituto del API del programa anfitrión (stubs/): objeto que se escribe como elemento XML.
 */
public interface Exportable {

    Element exportar(Document documento, Element elemento);
}
