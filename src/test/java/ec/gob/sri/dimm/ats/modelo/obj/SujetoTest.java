/*
 * Checks Sujeto validation for each identification type. Each CSV row gives the type, the number
 * and the expected joined messages. The quoted '' in a row is an empty string, meaning no messages
 * at all. The last row's unquoted empty first column is passed as null, which tests the case where
 * no type was chosen.
 */
package ec.gob.sri.dimm.ats.modelo.obj;

import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.mensajes;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class SujetoTest {

    @ParameterizedTest(name = "{0} {1}: {2}")
    @CsvSource({
        "R, 1790000125001, ''",
        "R, 1790000126001, El número de RUC no es válido",
        "R, 1712345675001, ''",
        "R, 1712345675000, El número de RUC no es válido",
        "R, 1760000150001, ''",
        "R, 1760000150000, El número de RUC no es válido",
        "R, 1770000150001, El número de RUC no es válido",
        "R, 179000012500, El número de RUC no es válido",
        "C, 1712345675, ''",
        "C, 3012345678, ''",
        "C, 1712345676, El número de cédula no es válido",
        "C, 2512345675, El número de cédula no es válido",
        "C, 1762345674, El número de cédula no es válido",
        "P, AB123456, ''",
        "P, AB, El número de pasaporte debe tener entre 3 y 13 letras o números",
        "P, AB-123, El número de pasaporte debe tener entre 3 y 13 letras o números",
        "F, 9999999999999, ''",
        "F, 9999999999, La identificación de consumidor final es 9999999999999",
        "X, 1712345675, El tipo de identificación no es válido",
        ", 1712345675, Debe seleccionar el tipo de identificación"
    })
    void validaElNumeroSegunSuTipo(String tipo, String numero, String mensaje) {
        // Each row gets a new Sujeto with only its type and number set, so no earlier row affects
        // the result.
        Sujeto sujeto = new Sujeto();
        sujeto.setTipoIdentificacion(tipo);
        sujeto.setIdentificacion(numero);
        assertEquals(mensaje, mensajes(sujeto.validar()));
    }
}
