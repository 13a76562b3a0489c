package ec.gob.sri.dimm.ats.modelo.impl;

import ec.gob.sri.dimm.api.modelo.ObjetoModelo;

import java.util.Map;
import java.util.TreeMap;

/**
 * Static and shared across imports; keys stay sorted, fixing output order.
 */
public class ContenedorObjetosImportacion {
    /**
     * Coleccion estatica que agrupa por clave los sujetos (clientes o fideicomisos) durante el
     * metodo importar de la clase AdministradorModeloATS.
     */
    public static Map<String, ObjetoModelo> sujetos = new TreeMap<String, ObjetoModelo>();
}
