package ec.gob.sri.dimm.ats.modelo.obj.asistente;

import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.mensajes;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import org.junit.jupiter.api.Test;

/**
 * Tests validation of the declaration data and the contributor. A missing year and a missing month
 * must both appear in one result, year first. The business name is accepted only when written in
 * uppercase without punctuation.
 */
class DatosDeclaracionTest {

    @Test
    void faltanAnioYMesEnUnSoloResultado() {
        DatosDeclaracion datos = new DatosDeclaracion();
        ResultadoValidacion resultado = datos.validar();
        assertTrue(resultado.esEstadoFallido());
        // Both messages come back in a single validation, joined by " | " in the order year, then
        // month.
        assertEquals("Debe especificar el año de declaración. | Debe especificar el mes de declaración.", mensajes(resultado));

        datos.setAnio("2024");
        datos.setMes("05");
        assertTrue(datos.validar().esEstadoExitoso());
    }

    @Test
    void laRazonSocialSoloLlevaMayusculasNumerosYEspacios() {
        Contribuyente contribuyente = new Contribuyente();
        assertTrue(contribuyente.validar().esEstadoFallido());
        contribuyente.setRazonSocial("COMERCIAL ANDINA SA");
        assertTrue(contribuyente.validar().esEstadoExitoso());

        contribuyente.setRazonSocial("Comercial Andina S.A.");
        assertTrue(contribuyente.validar().esEstadoFallido());
    }
}
