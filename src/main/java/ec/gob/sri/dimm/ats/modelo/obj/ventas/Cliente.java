/*
 * Groups one customer's sales receipts (ComprobanteVenta) under an Iva parent and derives two
 * totals from them. The customer's identification is held in a Sujeto owned by this object, and
 * each added receipt gets this object as its owner, which is how a receipt reaches that
 * identification when exporting. calcularTotalVentaPorCliente reads each receipt's already
 * computed total, so receipt totals should be calculated first. It then nets sales and refunds by
 * receipt type and publishes the rounded net as a string property that fires a change event.
 */
package ec.gob.sri.dimm.ats.modelo.obj.ventas;

import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesor;
import ec.gob.sri.dimm.ats.modelo.obj.Iva;
import ec.gob.sri.dimm.ats.modelo.obj.Sujeto;
import ec.gob.sri.dimm.ats.modelo.util.Constantes;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Clase que reprsenta la información del Cliente, y registros de los comprobantes de venta.
 *
 */
public class Cliente extends ObjetoModeloSucesor<Iva> {

    private static final long serialVersionUID = 4804376755120919918L;

    /**
     * Constante publica para la propiedad comprobantesVenta
     */
    public static final String CC_COMPROBANTES_VENTA = "comprobantesVenta";

    /**
     * Constante publica para la propiedad totalVentaPorClienteInterfaz
     */
    public static final String C_TOTAL = "totalVentaPorClienteInterfaz";

   
    /**
     * Constante publica para la propiedad totalReembolsoPorClienteInterfaz
     */
    public static final String C_TOTAL_REEMBOLSO = "totalReembolsoPorClienteInterfaz";

    /**
     * Propiedad TipoIdentificación del Cliente
     */
    private Sujeto cliente = new Sujeto("tpIdCliente", "idCliente", "2");

   
    /**
     * Sum of receipts whose type is in COMPROBANTES_VENTA_REEMBOLSO, kept apart from net sales and
     * never rounded.
     */
    private BigDecimal totalReembolsoPorCliente;
    /**
     * Propiedad comprobantes
     */
    private final List<ComprobanteVenta> comprobantesVenta;

    /**
     * Net sales: receipt types in COMPROBANTES_VENTA_SUMAN add to it and types in
     * COMPROBANTES_VENTA_RESTAN subtract from it.
     */
    private BigDecimal totalVentaPorCliente;
    
    /**
     * Text of the net total after two-decimal rounding; of the three totals, only this one fires a
     * change event when set.
     */
    private String totalVentaPorClienteInterfaz;

    /**
     * Instancia un nuevo Cliente.
     */
    public Cliente() {
        super();
        // Makes this customer the owner of its own identification subject.
        cliente.setPropietario(this);
        comprobantesVenta = new ArrayList<ComprobanteVenta>();
        totalVentaPorCliente = new BigDecimal("0.00");
        totalVentaPorClienteInterfaz="0.00";
        totalReembolsoPorCliente = new BigDecimal("0.00");
    }

   
    /**
     * Calcula el valor total de las ventas por cliente.
     */
    public void calcularTotalVentaPorCliente() {
        // Both totals restart on every call, so repeated calls recompute rather than accumulate.
        // The refund total starts at scale 2, and BigDecimal addition keeps the larger scale, so
        // its text is at least "0.00" even with no refund receipts.
        setTotalVentaPorCliente(BigDecimal.ZERO);
        setTotalReembolsoPorCliente(new BigDecimal("0.00"));
        
        for (ComprobanteVenta comprobanteVenta : comprobantesVenta) {
        	
            // The checks run in this order, so a type listed in both RESTAN and SUMAN subtracts,
            // and a type in none of the three sets is skipped. Example: a SUMAN receipt of 100.00
            // plus a RESTAN receipt of 30.00 gives 70.00.
            if (Constantes.COMPROBANTES_VENTA_RESTAN.contains(comprobanteVenta.getTipoComprobante())) {
                setTotalVentaPorCliente(totalVentaPorCliente
                        .subtract(comprobanteVenta.getTotalComprobante()));
            } else if (Constantes.COMPROBANTES_VENTA_SUMAN.contains(comprobanteVenta.getTipoComprobante())) {
                setTotalVentaPorCliente(totalVentaPorCliente
                        .add(comprobanteVenta.getTotalComprobante()));
            } else if(Constantes.COMPROBANTES_VENTA_REEMBOLSO.contains(comprobanteVenta.getTipoComprobante())){
            	
            	setTotalReembolsoPorCliente(totalReembolsoPorCliente.add(comprobanteVenta.getTotalComprobante()));
            }
        }
        
        // getTotalVentaPorCliente rounds the field in place before returning its text, so the
        // stored BigDecimal and the published string both end up at scale 2.
        setTotalVentaPorClienteInterfaz(getTotalVentaPorCliente());
    }

    /**
     * Agregar comprobantes venta.
     *
     * @param comprobanteCliente
     *            the comprobante cliente
     */
    public void agregarComprobantesVenta(final ComprobanteVenta comprobanteCliente) {
        // The owner is set before adding so that the receipt's exportar can reach getCliente().
        comprobanteCliente.setPropietario(this);
        comprobantesVenta.add(comprobanteCliente);
        // Passes null as the old value and the same list as the new one, so listeners learn only
        // that the list changed.
        firePropertyChange(Cliente.CC_COMPROBANTES_VENTA, null, comprobantesVenta);
    }

    /**
     * Eliminar comprobantes venta.
     *
     * @param comprobanteCliente
     *            the comprobante cliente
     * @return true, if successful
     */
    public boolean eliminarComprobantesVenta(final ComprobanteVenta comprobanteCliente) {
        // List.remove drops the first element equal to the argument by equals; the event fires
        // only when something was removed.
        final boolean eliminado = comprobantesVenta.remove(comprobanteCliente);
        if (eliminado) {
            firePropertyChange(Cliente.CC_COMPROBANTES_VENTA, null, comprobantesVenta);
        }
        return eliminado;
    }

    /**
     * @return the cliente
     */
    public Sujeto getCliente() {
        return cliente;
    }

    /**
     * @return the comprobantesVenta
     */
    public List<ComprobanteVenta> getComprobantesVenta() {
        // Returns the internal list itself; receipts added through it get no owner and fire no
        // event, unlike with agregarComprobantesVenta.
        return comprobantesVenta;
    }

    /**
     * @param sujeto
     *            the cliente to set
     */
    public void setCliente(final Sujeto sujeto) {
        // Unlike the constructor, this does not make this customer the owner of the new subject.
        this.cliente = sujeto;
    }

    /**
     * @return the totalVentaPorCliente
     */
    public String getTotalVentaPorCliente() {
        // Rounds toward positive infinity and stores the rounded value back into the field.
        // Example: 10.001 becomes 10.01, while -10.009 becomes -10.00.
        totalVentaPorCliente = totalVentaPorCliente.setScale(2, BigDecimal.ROUND_CEILING);
        return totalVentaPorCliente.toString();
    }

    /**
     * @param totalVentaPorCliente
     *            the totalVentaPorCliente to set
     */
    public void setTotalVentaPorCliente(final BigDecimal totalVentaPorCliente) {
        this.totalVentaPorCliente = totalVentaPorCliente;
    }

    
 
	/**
	 * @return the totalReembolsoPorCliente
	 */
	public String getTotalReembolsoPorCliente() {
		// Not rounded: the text carries whatever scale the additions produced.
		return totalReembolsoPorCliente.toString();
	}


	/**
	 * @param totalReembolsoPorCliente the totalReembolsoPorCliente to set
	 */
	public void setTotalReembolsoPorCliente(BigDecimal totalReembolsoPorCliente) {
		this.totalReembolsoPorCliente = totalReembolsoPorCliente;
	}


	/**
     * @return the totalVentaPorClienteInterfaz
     */
    public String getTotalVentaPorClienteInterfaz() {
        return totalVentaPorClienteInterfaz;
    }

    /**
     * @param totalVentaPorClienteInterfaz
     *            the totalVentaPorClienteInterfaz to set
     */
    public void setTotalVentaPorClienteInterfaz(final String totalVentaPorClienteInterfaz) {
        final String oldValue = this.totalVentaPorClienteInterfaz;
        this.totalVentaPorClienteInterfaz = totalVentaPorClienteInterfaz;
        // The previous string is passed as the old value, so listeners receive both the before and
        // after values.
        firePropertyChange(Cliente.C_TOTAL, oldValue, this.totalVentaPorClienteInterfaz);
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Cliente)) {
            return false;
        }
        // Equality depends only on the identification subject, compared with Sujeto.equals; two
        // null subjects count as equal, and receipts and totals are ignored.
        final Cliente other = (Cliente) obj;
        if (cliente == null) {
            if (other.cliente != null)
                return false;
        } else if (!cliente.equals(other.cliente))
            return false;
        return true;
    }

    /**
     * The hash uses the same single field as equals, so equal customers hash alike; replacing the
     * subject changes the hash of an object already stored in a hash collection.
     */
    @Override
    public int hashCode() {
        return cliente == null ? 0 : cliente.hashCode();
    }

}
