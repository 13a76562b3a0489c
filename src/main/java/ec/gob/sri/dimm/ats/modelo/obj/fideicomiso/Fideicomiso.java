/*
 * Models a trust entry under an Iva owner, holding its RUC, type, description, total benefit
 * amount and a list of BeneficioRetencion children. A running BigDecimal sum of the children's
 * individual amounts is kept by agregarBeneficioRetencion and eliminarBeneficioRetencion. Children
 * read that sum when validating their own amount. Validation here rejects a zero total or a total
 * below that sum. Equality and hashing use only the RUC and type, which the setters uppercase.
 * Editing uses a copy-then-write-back pair, but the copy carries the running sum, not the list.
 */
package ec.gob.sri.dimm.ats.modelo.obj.fideicomiso;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidableAnotado;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ValidacionIdentificacion;
import ec.gob.sri.dimm.ats.modelo.obj.Iva;
import ec.gob.sri.dimm.ats.modelo.util.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

/**
 * 
 * Clase Fideicomiso
 * 
 *
 */
public class Fideicomiso extends ObjetoModeloSucesorValidableAnotado<Iva> implements InformacionEditable<Fideicomiso> {

	private static final long serialVersionUID = -8426933311037749760L;

	public static final String C_RUC_FIDEICOMISO = "rucFideicomiso";
	public static final String C_TIPO_FIDEICOMISO = "tipoFideicomiso";
	public static final String C_MONTO_BENEFICIO_TOTAL = "montoBeneficioTotal";
	/**
	 * Fired with null as the old value and the list itself as the new value, so listeners see a
	 * change on every add or remove.
	 */
	public static final String CC_BENEFICIOS_RETENCION = "beneficiosRetencion";
	
	private static final String M_RUC_FID="RUC del Fideicomiso";
	private static final String M_BENF_TOT="Monto Beneficio Total";
	
	@NotNull (message="Debe ingresar el valor de "+M_RUC_FID)
	private String rucFideicomiso;
	@NotNull (message="Debe seleccionar el tipo de Tipo de Fideicomiso")
    private String tipoFideicomiso;
    private String descripcionTipoFideicomiso;
    /**
     * Uses the same one-to-twelve-digit, optional two-decimal pattern as the child amounts; "0.00"
     * matches but is rejected later as zero.
     */
    @NotNull (message="Debe ingresar el valor de "+M_BENF_TOT)
    @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = "El valor "+M_BENF_TOT+" debe ser 12 enteros y 2 decimales. ")
    private String montoBeneficioTotal;
    
    private List<BeneficioRetencion> beneficiosRetencion;

    /**
     * Holds the sum of getMontoBeneficioIndividual over the children, taken as each one was added
     * or removed. It is never recomputed from the list. Keeping it in step after a child's amount
     * changes takes restarBeneficioIndividualEdicion with the old value and
     * sumarBeneficioIndividualEdicion with the new one.
     */
    private BigDecimal totalBeneficioRetencionIndividual;
    
    /**
     * Transient, so not serialized; here it is only set and read through its accessors.
     */
    private transient boolean fideicomisoRepetido;

    public Fideicomiso() {
        this.beneficiosRetencion = new ArrayList<BeneficioRetencion>();
        this.montoBeneficioTotal="0.00";
        this.fideicomisoRepetido = false;
        this.totalBeneficioRetencionIndividual=BigDecimal.ZERO;
    }
	
    public List<BeneficioRetencion> getBeneficiosRetencion() {
		return beneficiosRetencion;
	}

	/**
	 * The owner is set and the amount summed before the event fires, so listeners see a total that
	 * already includes the new child.
	 */
	public void agregarBeneficioRetencion(BeneficioRetencion beneficioRetencion) {
    	beneficioRetencion.setPropietario(this);
    	this.beneficiosRetencion.add(beneficioRetencion);
    	sumarBeneficioIndividualEdicion(beneficioRetencion);
    	firePropertyChange(CC_BENEFICIOS_RETENCION, null, this.beneficiosRetencion);
    }
    

    /**
     * Removal matches by the list's equals. The sum is reduced and the event fired only when
     * something was removed, so removing an absent child leaves the total unchanged.
     */
    public boolean eliminarBeneficioRetencion(BeneficioRetencion beneficioRetencion) { 
		boolean eliminado = this.beneficiosRetencion.remove(beneficioRetencion);
		if (eliminado){
			this.restarBeneficioIndividualEdicion(beneficioRetencion);
			firePropertyChange(CC_BENEFICIOS_RETENCION, null, this.beneficiosRetencion);
			
		}
		return eliminado;
	}
    
    public void restarBeneficioIndividualEdicion(BeneficioRetencion beneficioRetencion) {
    	this.totalBeneficioRetencionIndividual= this.totalBeneficioRetencionIndividual.subtract(Util.getBigDecimal(beneficioRetencion.getMontoBeneficioIndividual()));
    }

    public void sumarBeneficioIndividualEdicion(BeneficioRetencion beneficioRetencion) {
		this.totalBeneficioRetencionIndividual= this.totalBeneficioRetencionIndividual.add(Util.getBigDecimal(beneficioRetencion.getMontoBeneficioIndividual()));
    }
    
    
	/**
	 * validarTodaIdentificacion records its findings in resultado before the amount checks run on
	 * the same object.
	 */
	@Override
	protected ResultadoValidacion validarObjeto() {
		ResultadoValidacion resultado = new ResultadoValidacion();

		ValidacionIdentificacion.validarTodaIdentificacion("R",
				getRucFideicomiso(), resultado, 0, 0);
		
		if (validarMontoTotal(resultado).esEstadoFallido()) {
			return resultado;
		}

		return resultado.pasarValidacion();
	}
	
	/**
	 * The copy gets no children and only the running sum travels with it, so the edited total is
	 * still checked against the children's sum.
	 */
	@Override
	public Fideicomiso crearCopiaEdicion() {
		Fideicomiso copia= new Fideicomiso();
		
		copia.setRucFideicomiso(this.rucFideicomiso);
	    copia.setTipoFideicomiso(this.tipoFideicomiso);
	    copia.setDescripcionTipoFideicomiso(this.descripcionTipoFideicomiso);
	    copia.setMontoBeneficioTotal(this.montoBeneficioTotal);
	    copia.setTotalBeneficioRetencionIndividual(this.totalBeneficioRetencionIndividual);
	    copia.setPropietario(propietario);
		return copia;
	}

	/**
	 * Writes back the four editable fields through their setters. The list and the running sum
	 * stay as they are.
	 */
	@Override
	public void actualizarInformacion(Fideicomiso copiaEdicion) {
		this.setRucFideicomiso(copiaEdicion.getRucFideicomiso());
		this.setTipoFideicomiso(copiaEdicion.getTipoFideicomiso());
		this.setDescripcionTipoFideicomiso(copiaEdicion.getDescripcionTipoFideicomiso());
		this.setMontoBeneficioTotal(copiaEdicion.getMontoBeneficioTotal());
	}
	
	/**
	 * Example: a total of "0.00" fails as zero, and a total of 1000.00 with a running sum of
	 * 1200.00 fails. A sum equal to the total passes, since only compareTo returning 1 is
	 * rejected.
	 */
	private ResultadoValidacion validarMontoTotal(ResultadoValidacion resultado) {
		if (BigDecimal.ZERO.compareTo(Util.getBigDecimal(getMontoBeneficioTotal())) == 0) {
			return resultado.fallarValidacion("El valor Monto del Beneficio Total debe ser mayor a cero");
		}else if(getTotalBeneficioRetencionIndividual().compareTo(Util.getBigDecimal(getMontoBeneficioTotal()))==1) {
			return resultado.fallarValidacion("El valor Monto del Beneficio Total no puede ser menor al valor Monto del Beneficio Individual");
		}
		return resultado;
	}
	
	public String getRucFideicomiso() {
		return rucFideicomiso;
	}

	public String getTipoFideicomiso() {
		return tipoFideicomiso;
	}

	public String getDescripcionTipoFideicomiso() {
		return descripcionTipoFideicomiso;
	}

	public String getMontoBeneficioTotal() {
		return montoBeneficioTotal;
	}

	public boolean isFideicomisoRepetido() {
		return fideicomisoRepetido;
	}

	public BigDecimal getTotalBeneficioRetencionIndividual() {
		return totalBeneficioRetencionIndividual;
	}

	public void setRucFideicomiso(String rucFideicomiso) {
		String oldValue = this.rucFideicomiso;
		// Uppercasing makes RUCs set here compare case-insensitively in equals and hashCode. Null
		// and empty values pass through unchanged.
		this.rucFideicomiso = StringUtil.isNullOrEmpty(rucFideicomiso) ? rucFideicomiso : rucFideicomiso.toUpperCase();
		firePropertyChange(C_RUC_FIDEICOMISO, oldValue, this.rucFideicomiso);
	}

	public void setTipoFideicomiso(String tipoFideicomiso) {
		String oldValue = this.tipoFideicomiso;
		this.tipoFideicomiso = StringUtil.isNullOrEmpty(tipoFideicomiso) ? tipoFideicomiso : tipoFideicomiso.toUpperCase();
		firePropertyChange(C_TIPO_FIDEICOMISO, oldValue, this.tipoFideicomiso);
	}

	public void setDescripcionTipoFideicomiso(String descripcionTipoFideicomiso) {
		this.descripcionTipoFideicomiso = descripcionTipoFideicomiso;
	}

	public void setMontoBeneficioTotal(String montoBeneficioTotal) {
		String oldValue = this.montoBeneficioTotal;
		this.montoBeneficioTotal = montoBeneficioTotal;
		firePropertyChange(C_MONTO_BENEFICIO_TOTAL, oldValue, this.montoBeneficioTotal);
	}

	public void setFideicomisoRepetido(boolean fideicomisoRepetido) {
		this.fideicomisoRepetido = fideicomisoRepetido;
	}

	/**
	 * Private; only the editing copy uses it.
	 */
	private void setTotalBeneficioRetencionIndividual(BigDecimal totalBeneficioRetencionIndividual) {
		this.totalBeneficioRetencionIndividual = totalBeneficioRetencionIndividual;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((rucFideicomiso == null) ? 0 : rucFideicomiso.hashCode());
		result = prime * result
				+ ((tipoFideicomiso == null) ? 0 : tipoFideicomiso.hashCode());
		return result;
	}

	/**
	 * Matches on RUC and type only, consistent with hashCode. Amounts and children are ignored, so
	 * two entries with the same RUC and type are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Fideicomiso other = (Fideicomiso) obj;
		if (rucFideicomiso == null) {
			if (other.rucFideicomiso != null)
				return false;
		} else if (!rucFideicomiso.equals(other.rucFideicomiso))
			return false;
		if (tipoFideicomiso == null) {
			if (other.tipoFideicomiso != null)
				return false;
		} else if (!tipoFideicomiso.equals(other.tipoFideicomiso))
			return false;
		return true;
	}



}
