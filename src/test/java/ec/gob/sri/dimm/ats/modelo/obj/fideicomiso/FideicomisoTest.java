/*
 * Checks the validation of a trust and of its individual benefits against the trust's total. Each
 * test gets a fresh trust in May 2024 with a valid RUC and a total of 1000.00. A benefit learns
 * its trust through setPropietario, which lets it compare its own amount with the benefits already
 * added.
 */
package ec.gob.sri.dimm.ats.modelo.obj.fideicomiso;

import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.iva;
import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.mensajes;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FideicomisoTest {

    /**
     * JUnit makes a new test instance per test, so each test starts from its own trust.
     */
    private final Fideicomiso fideicomiso = new Fideicomiso();

    @BeforeEach
    void nuevoFideicomiso() {
        iva("2024", "05").agregarAdministradorFondos(fideicomiso);
        fideicomiso.setRucFideicomiso("1791001001001");
        fideicomiso.setTipoFideicomiso("1");
        fideicomiso.setMontoBeneficioTotal("1000.00");
    }

    @Test
    void losMontosIndividualesNoPuedenPasarDelTotal() {
        assertTrue(fideicomiso.validar().esEstadoExitoso());
        fideicomiso.agregarBeneficioRetencion(beneficio("0900000019", "600.00"));

        // This benefit is linked to the trust but not added yet: 600.00 already added plus 500.00
        // is 1100.00, more than the 1000.00 total.
        BeneficioRetencion otro = beneficio("1712345675", "500.00");
        otro.setPropietario(fideicomiso);
        assertEquals("El valor Monto del Beneficio Individual no puede ser mayor al valor monto beneficio total",
                mensajes(otro.validar()));
        // 600.00 plus 400.00 equals the total exactly, which passes.
        otro.setMontoBeneficioIndividual("400.00");
        assertTrue(otro.validar().esEstadoExitoso());
        fideicomiso.agregarBeneficioRetencion(otro);

        assertTrue(fideicomiso.validar().esEstadoExitoso());
        // The added benefits now sum to 1000.00, so a total of 999.99 is too small.
        fideicomiso.setMontoBeneficioTotal("999.99");
        assertEquals("El valor Monto del Beneficio Total no puede ser menor al valor Monto del Beneficio Individual",
                mensajes(fideicomiso.validar()));
        fideicomiso.setMontoBeneficioTotal("0.00");
        assertEquals("El valor Monto del Beneficio Total debe ser mayor a cero", mensajes(fideicomiso.validar()));
    }

    @Test
    void seValidanElBeneficiarioElMontoYElPagoAlExterior() {
        BeneficioRetencion beneficio = beneficio("0900000018", "100.00");
        // The retention is worked from the amount and the 22% rate: 22% of 100.00 is 22.00, and of
        // 50.00 is 11.00.
        assertEquals("22.00", beneficio.getMontoRentencionRenta());
        beneficio.setMontoBeneficioIndividual("50.00");
        assertEquals("11.00", beneficio.getMontoRentencionRenta());
        beneficio.setPropietario(fideicomiso);
        // This cédula fails its check digit; the one set next passes.
        assertEquals("El número de cédula no es válido", mensajes(beneficio.validar()));
        beneficio.getBeneficiario().setIdentificacion("0900000019");

        beneficio.setMontoBeneficioIndividual("0.00");
        assertEquals("El valor Monto del Beneficio Individual debe ser mayor a cero", mensajes(beneficio.validar()));
        beneficio.setMontoBeneficioIndividual("100.00");

        // With tipo de pago 02 a country is required, and adding one makes the benefit valid.
        beneficio.getPagoLocalExterior().setTipoPago("02");
        assertEquals("Debe seleccionar el País al que se Efectúa el Pago", mensajes(beneficio.validar()));
        beneficio.getPagoLocalExterior().setPaisPago("057");
        assertTrue(beneficio.validar().esEstadoExitoso());
    }

    @Test
    void elRucDelFideicomisoDebeSerValido() {
        // Only the last digit differs from the valid RUC set in setup.
        fideicomiso.setRucFideicomiso("1791001001000");
        assertEquals("El número de RUC no es válido", mensajes(fideicomiso.validar()));
    }

    /**
     * Builds a benefit that validates once its owner and a valid cédula are set; the pago type 01
     * needs no country.
     */
    private static BeneficioRetencion beneficio(String cedula, String monto) {
        BeneficioRetencion beneficio = new BeneficioRetencion();
        beneficio.getBeneficiario().setTipoIdentificacion("C");
        beneficio.getBeneficiario().setIdentificacion(cedula);
        beneficio.setMontoBeneficioIndividual(monto);
        beneficio.setPorcentajeRetencion("22.00");
        beneficio.getPagoLocalExterior().setTipoPago("01");
        return beneficio;
    }
}
