package ec.gob.sri.anexo.prepersistencia.modelo;

/**
 * Sustituto del API del programa anfitrión (stubs/): solo el tipo que nombra
 * AdministradorModelo.obtenerDatosValidacion; este anexo no lo llena.
 */
public class RigTmpArchivoDetalle {
}
