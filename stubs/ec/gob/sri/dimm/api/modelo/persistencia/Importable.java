package ec.gob.sri.dimm.api.modelo.persistencia;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Sustituto del API del programa anfitrión (stubs/): objeto que se lee de un elemento XML.
 */
public interface Importable {

    Object importar(Element elemento, Map<String, Element> mapaData);
}
