/*
 * Holds one income-tax withholding line: a concept code, its catalog description, and the taxable
 * base, percentage and withheld amount, all kept as decimal strings. The overridden
 * validacionAnotadaExitosa hook derives an expected withheld amount into valorRetenidoCalculado,
 * and validarObjeto later compares the entered amount against it. Editing works on a copy from
 * crearCopiaEdicion that actualizarInformacion writes back through the setters, so each change
 * fires a property event. importar and exportar map the fields to the XML children codRetAir,
 * baseImpAir, porcentajeAir and valRetAir.
 */
package ec.gob.sri.dimm.ats.modelo.obj;

import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidableAnotado;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.util.Constantes;
import ec.gob.sri.dimm.ats.modelo.util.InfoPantallas;
import ec.gob.sri.dimm.ats.modelo.util.Util;
import ec.gob.sri.dimm.data.impl.UtilCatalogosATS;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Detalle de datos del Air
 * 
 */
public class DetalleAir extends ObjetoModeloSucesorValidableAnotado<ObjetoModelo>
  implements InformacionEditable<DetalleAir>, Exportable, Importable {

  private static final long serialVersionUID = -7309012179733549288L;

  /**
   * Property names passed to firePropertyChange by the matching setters, so listeners can tell
   * which field changed.
   */
  public final static String C_CONCEPTO_RETENCION = "conceptoRetencion";
  public final static String C_BASE_IMPONIBLE_RENTA = "baseImponibleRenta";
  public final static String C_PORCENTAJE_RETENCION = "porcentajeRetencion";
  public final static String C_VALOR_RETENIDO = "valorRetenido";

  @NotNull(message = "Debe seleccionar el tipo de Rendimiento Financiero")
  private String conceptoRetencion;
  private String descripcionConcepto;

  /**
   * Accepts one to twelve digits with an optional part of exactly two decimals: "1500" and
   * "1500.00" match, "1500.5" does not.
   */
  @NotNull(message = "Debe ingresar el valor de Base Imponible Renta")
  @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = "El valor Base Imponible Renta debe ser 12 enteros y 2 decimales. ")
  private String baseImponibleRenta;
  @NotNull(message = "Debe ingresar el valor de Monto de Renteción")
  @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = "El valor Monto de Renteción debe ser 12 enteros y 2 decimales. ")
  private String valorRetenido;
  /**
   * The pattern allows up to three integer digits, so "999.99" matches; the upper limit of 100 is
   * enforced separately in validarPorcentajeCien.
   */
  @NotNull(message = "El valor Porcentaje Retención es necesario")
  @Pattern(regexp = "^[0-9]{1,3}+(\\.[0-9]{2})?$", message = "El valor Porcentaje de Retención debe ser solo dígitos. ")
  private String porcentajeRetencion = "0.00";

  /**
   * Both amounts start at "0.00", so a new detail already matches the patterns above.
   */
  public DetalleAir() {
    baseImponibleRenta = "0.00";
    valorRetenido = "0.00";

  }

  private static final String M_BASE_IR = "Base Imponible Renta";
  private static final String M_MONTO_RET = "Monto de Renteción";
  private static final String VALOR = "El valor ";

  /**
   * Stays zero until calcularValorRetenido runs, and crearCopiaEdicion does not carry it over, so
   * a copy has zero here until that hook runs on it.
   */
  private BigDecimal valorRetenidoCalculado = BigDecimal.ZERO;

  /**
   * The checks run in a fixed order and stop at the first one that leaves the result failed, so
   * later checks can assume earlier rules hold.
   */
  @Override
  protected ResultadoValidacion validarObjeto() {
    ResultadoValidacion resultado = new ResultadoValidacion();

    if (this.validarDetalleAirRepetido(resultado).esEstadoFallido()) {
      return resultado;
    }

    if (this.validarPorcentajeCien(resultado).esEstadoFallido()) {
      return resultado;
    }

    // validarValorRetenido may return a warning, which is neither successful nor failed; in that
    // case validation continues to validacionExtra instead of stopping.
    if (!this.validarValorRetenido(resultado).esEstadoExitoso() && resultado.esEstadoFallido()) {
      return resultado;
    }

    if (!this.validacionExtra(resultado).esEstadoExitoso()
        && resultado.esEstadoFallido()) {
      return resultado;
    }


    // Only a result still in the successful state is marked as passed; a warning result is
    // returned unchanged.
    if (resultado.esEstadoExitoso()) {
      return resultado.pasarValidacion();
    }

    return resultado;
  }

  /**
   * The copy shares the same propietario, so context lookups such as the duplicate check behave as
   * for the original.
   */
  @Override
  public DetalleAir crearCopiaEdicion() {
    DetalleAir copia = new DetalleAir();
    copia.setConceptoRetencion(this.conceptoRetencion);
    copia.setDescripcionConcepto(this.descripcionConcepto);
    copia.setBaseImponibleRenta(this.baseImponibleRenta);
    copia.setValorRetenido(this.valorRetenido);
    copia.setPorcentajeRetencion(this.porcentajeRetencion);
    copia.setPropietario(this.propietario);

    return copia;
  }

  /**
   * Writes back the five edited fields through the setters so listeners see each change;
   * propietario is left untouched.
   */
  @Override
  public void actualizarInformacion(DetalleAir copiaEdicion) {
    this.setConceptoRetencion(copiaEdicion.getConceptoRetencion());
    this.setDescripcionConcepto(copiaEdicion.getDescripcionConcepto());
    this.setBaseImponibleRenta(copiaEdicion.getBaseImponibleRenta());
    this.setValorRetenido(copiaEdicion.getValorRetenido());
    this.setPorcentajeRetencion(copiaEdicion.getPorcentajeRetencion());
  }

  /**
   * AIR_ACTUAL holds the code of the line being edited and AIR_EXISTENTES the codes already
   * registered; both must be present and the concept non-null. With existing ["303", "304"] and
   * current "303", changing to "304" fails, while keeping "303" passes.
   */
  private ResultadoValidacion validarDetalleAirRepetido(final ResultadoValidacion resultado) {
    String codigoActual = (String) this.getContextoValidacion().obtener(InfoPantallas.AIR_ACTUAL.toString());
    @SuppressWarnings("unchecked")
    List<String> codigosExistentes = (List<String>) this.getContextoValidacion().obtener(
        InfoPantallas.AIR_EXISTENTES.toString());
    if ((!this.getConceptoRetencion().equals(codigoActual))
        && codigosExistentes.contains(this.getConceptoRetencion())) {
      resultado.fallarValidacion("El concepto de rentención ya se encuentra registrado");
    }
    return resultado;
  }

  /**
   * Validar valor base Imponible Renta y valor monto de ratención
   */
  protected ResultadoValidacion validarValorRetenido(final ResultadoValidacion resultado) {

    // A compareTo result of 1 means greater: withheld 120.00 against base 100.00 fails, while
    // equal amounts pass.
    if (Util.getBigDecimal(this.getValorRetenido()).compareTo(Util.getBigDecimal(this.getBaseImponibleRenta())) == 1) {
      return resultado.fallarValidacion("El valor retenido no puede ser mayor al valor Base Imponible Renta");
    }

    // Any exact mismatch with the derived amount is checked against Constantes.MARGEN_ERROR: a
    // difference inside that margin, in either direction, only warns, and a larger one fails.
    if (valorRetenidoCalculado.compareTo(Util.getBigDecimal(this.getValorRetenido())) != 0) {

      if (Util.isMargenErrorMasMenos(valorRetenidoCalculado, this.getValorRetenido(), Constantes.MARGEN_ERROR)) {
        return resultado.pasarValidacionAdvertencia("El Valor Retenido " + this.getValorRetenido()
            + " no corresponde al valor calculado " + valorRetenidoCalculado);
      }
      return resultado.fallarValidacion("El Valor Retenido " + this.getValorRetenido()
          + " no corresponde al valor calculado " + valorRetenidoCalculado);
    }

    return resultado;
  }
  
  /**
   * Compares the parsed percentage with Constantes.CIEN; a value equal to it passes, and only a
   * larger one fails.
   */
  private ResultadoValidacion validarPorcentajeCien(final ResultadoValidacion resultado) {
    if (Util.getBigDecimal(this.getPorcentajeRetencion()).compareTo(Constantes.CIEN) == 1) {
      return resultado.fallarValidacion("El valor Porcentaje de Retención no puede ser mayor 100");
    }
     return resultado;
  }


  /**
   * Calcula el valor retenido a partir de la base imponible y el porcentaje
   */
  private void calcularValorRetenido() {

    // Stored rather than returned so that validarValorRetenido can read it during validarObjeto.
    this.valorRetenidoCalculado =
        Util.getPorcentaje(Util.getBigDecimal(this.getBaseImponibleRenta()),
            Util.getBigDecimal(this.getPorcentajeRetencion()));
  }

  /**
   * Extension point that returns the result unchanged; an override can add checks, which run only
   * after the previous steps have not failed.
   */
  protected ResultadoValidacion validacionExtra(final ResultadoValidacion resultado) {
    return resultado;
  }

  /**
   * Recomputes the expected withheld amount each time this hook is called, from the current base
   * and percentage.
   */
  @Override
  protected void validacionAnotadaExitosa() {
    this.calcularValorRetenido();
  }


  /**
   * Reads the first element of each tag, so all four tags must exist. The description is built as
   * the code, a hyphen, and the catalog text for that code in the declaration month and year of
   * the root model, which must be an Iva.
   */
  @Override
  public Object importar(Element elemento, Map<String, Element> mapaData) {
    NodeList valorList = elemento.getElementsByTagName("codRetAir");
    Element eValor = (Element) valorList.item(0);
    this.conceptoRetencion = eValor.getTextContent();
    this.descripcionConcepto = this.getConceptoRetencion() + "-"
        + UtilCatalogosATS.crearInstancia().obtenerDescripcionRetencion(this.getConceptoRetencion(),
            ((Iva) this.getRaizModelo()).getDatosDeclaracion().getMes(),
            ((Iva) this.getRaizModelo()).getDatosDeclaracion().getAnio());

    valorList = elemento.getElementsByTagName("baseImpAir");
    eValor = (Element) valorList.item(0);
    this.baseImponibleRenta = eValor.getTextContent();

    valorList = elemento.getElementsByTagName("valRetAir");
    eValor = (Element) valorList.item(0);
    this.valorRetenido = eValor.getTextContent();

    valorList = elemento.getElementsByTagName("porcentajeAir");
    eValor = (Element) valorList.item(0);
    this.porcentajeRetencion = eValor.getTextContent();

    return this;
  }

  public String getConceptoRetencion() {
    return conceptoRetencion;
  }

  public String getDescripcionConcepto() {
    return descripcionConcepto;
  }

  public String getBaseImponibleRenta() {
    return baseImponibleRenta;
  }

  public String getValorRetenido() {
    return valorRetenido;
  }

  public String getPorcentajeRetencion() {
    return porcentajeRetencion;
  }

  public void setConceptoRetencion(String conceptoRetencion) {
    String oldValue = this.conceptoRetencion;
    this.conceptoRetencion = conceptoRetencion;
    this.firePropertyChange(C_CONCEPTO_RETENCION, oldValue, this.conceptoRetencion);
  }

  public void setDescripcionConcepto(String descripcionConcepto) {
    this.descripcionConcepto = descripcionConcepto;
  }

  public void setBaseImponibleRenta(String baseImponibleRenta) {
    String oldValue = this.baseImponibleRenta;
    this.baseImponibleRenta = baseImponibleRenta;
    this.firePropertyChange(C_BASE_IMPONIBLE_RENTA, oldValue, this.baseImponibleRenta);
  }

  public void setValorRetenido(String valorRetenido) {
    String oldValue = this.valorRetenido;
    this.valorRetenido = valorRetenido;
    this.firePropertyChange(C_VALOR_RETENIDO, oldValue, this.valorRetenido);
  }

  public void setPorcentajeRetencion(String porcentajeRetencion) {
    String oldValue = this.porcentajeRetencion;
    this.porcentajeRetencion = porcentajeRetencion;
    this.firePropertyChange(C_PORCENTAJE_RETENCION, oldValue, this.porcentajeRetencion);
  }

  /**
   * Hashes only the concept code, matching the duplicate rule that treats the code as the identity
   * of a line.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((conceptoRetencion == null) ? 0 : conceptoRetencion.hashCode());
    return result;
  }  

  
  /**
   * Builds a new detalleAir element and returns it without appending it to the given element; the
   * caller attaches it. importar finds children by tag name, so the order written here does not
   * affect reading.
   */
  @Override
  public Element exportar(Document documento, Element elemento) {
    final Element detalleAir = documento.createElement("detalleAir");

    Element em = documento.createElement("codRetAir");
    em.setTextContent(this.getConceptoRetencion());
    detalleAir.appendChild(em);

    em = documento.createElement("baseImpAir");
    em.setTextContent(this.getBaseImponibleRenta());
    detalleAir.appendChild(em);

    em = documento.createElement("porcentajeAir");
    em.setTextContent(this.getPorcentajeRetencion());
    detalleAir.appendChild(em);    
    
    em = documento.createElement("valRetAir");
    em.setTextContent(this.getValorRetenido());
    detalleAir.appendChild(em);

    return detalleAir;

  }

}
