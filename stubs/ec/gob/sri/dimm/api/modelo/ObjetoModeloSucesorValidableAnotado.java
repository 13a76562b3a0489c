package ec.gob.sri.dimm.api.modelo;

import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

/**
 * Sustituto del API del programa anfitrión (stubs/): antes de las reglas propias se revisan las
 * anotaciones de los campos ({@code @NotNull}, {@code @Pattern}, también las heredadas) con Hibernate
 * Validator.
 *
 * @param <T> tipo del propietario
 */
public abstract class ObjetoModeloSucesorValidableAnotado<T extends ObjetoModelo> extends ObjetoModeloSucesorValidable<T> {

    private static final long serialVersionUID = 1L;

    private static Validator validador;

    /**
     * Una violación de las anotaciones falla el resultado con su mensaje; si no hay ninguna se
     * llama a {@link #validacionAnotadaExitosa()} y luego a {@link #validarObjeto()}, cuyo
     * {@code null} cuenta como validación exitosa.
     */
    @Override
    public ResultadoValidacion validar() {
        ResultadoValidacion resultado = new ResultadoValidacion();
        Set<ConstraintViolation<Object>> violaciones = getValidador().validate((Object) this);
        if (!violaciones.isEmpty()) {
            for (ConstraintViolation<Object> violacion : violaciones) {
                resultado.fallarValidacion(violacion.getMessage());
            }
            return informar(resultado);
        }
        validacionAnotadaExitosa();
        ResultadoValidacion resultadoObjeto = validarObjeto();
        return informar(resultadoObjeto == null ? resultado.pasarValidacion() : resultadoObjeto);
    }

    /**
     * Se ejecuta cuando las anotaciones se cumplen, antes de {@link #validarObjeto()}.
     */
    protected void validacionAnotadaExitosa() {
    }

    private static synchronized Validator getValidador() {
        if (validador == null) {
            validador = Validation.buildDefaultValidatorFactory().getValidator();
        }
        return validador;
    }
}
