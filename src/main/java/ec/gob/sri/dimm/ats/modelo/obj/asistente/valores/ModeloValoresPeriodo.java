package ec.gob.sri.dimm.ats.modelo.obj.asistente.valores;

import ec.gob.sri.dimm.api.colecciones.ElementoNombre;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Guarda los valores de años y meses disponibles para el periodo.
 */
public class ModeloValoresPeriodo implements ModeloValores {


    private boolean inicializado = false;
    private final Map<String, ElementoNombre> anios;
    private final Map<String, ElementoNombreValor<String>> meses;

    /**
     * Constructor por defecto.
     */
    public ModeloValoresPeriodo() {
        this.anios = new LinkedHashMap<>();
        this.meses = new LinkedHashMap<>();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void inicializar() {
        // The years are fixed at the first call, so a model kept across a year change will not
        // offer the new year.
        if (!this.inicializado) {
            cargarAnios();
            cargarMeses();
            this.inicializado = true;
        }
    }


    /**
     * Inicializa el modelo de años.
     */
    private void cargarAnios(){
        this.anios.clear();
        // The system clock and default time zone decide the current year.
        final int anioActual = GregorianCalendar.getInstance().get(Calendar.YEAR);
        // desde el año actual hacia atras hasta el 2000
        for (int i = anioActual; i >= 2000; i--) {
            final String anio = String.valueOf(i);
            this.anios.put(anio, new ElementoNombre(anio));
        }
    }

    /**
     * Inicializa el modelo de meses.
     */
    private void cargarMeses(){
        this.meses.clear();
        
        // The keys are two-digit, zero-padded strings and each is also the value, so lookups must
        // use "01", not "1".
        this.meses.put("01", new ElementoNombreValor("Enero", "01"));
        this.meses.put("02", new ElementoNombreValor("Febrero", "02"));
        this.meses.put("03", new ElementoNombreValor("Marzo", "03"));
        this.meses.put("04", new ElementoNombreValor("Abril", "04"));
        this.meses.put("05", new ElementoNombreValor("Mayo", "05"));
        this.meses.put("06", new ElementoNombreValor("Junio", "06"));
        this.meses.put("07", new ElementoNombreValor("Julio", "07"));
        this.meses.put("08", new ElementoNombreValor("Agosto", "08"));
        this.meses.put("09", new ElementoNombreValor("Septiembre", "09"));
        this.meses.put("10", new ElementoNombreValor("Octubre", "10"));
        this.meses.put("11", new ElementoNombreValor("Noviembre", "11"));
        this.meses.put("12", new ElementoNombreValor("Diciembre", "12"));

    }

    /**
     * Obtiene la lista de elementos representando los años.
     * @return List<ElementoNombre> Lista de años.
     */
    public List<ElementoNombre> getAnios() {
        // Returns a copy in descending year order, which is empty before inicializar.
        return new ArrayList<ElementoNombre>(anios.values());
    }

    /**
     * Obtiene la lista de elementos representando los meses.
     * @return List<ElementoNombreValor<String>> retorna la lista con los meses.
     */
    public List<ElementoNombreValor<String>> getMeses()  {
        return new ArrayList<ElementoNombreValor<String>>(meses.values());
    }

}
