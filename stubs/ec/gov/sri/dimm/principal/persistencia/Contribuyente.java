package ec.gov.sri.dimm.principal.persistencia;

/**
 * Sustituto del programa anfitrión (stubs/): un contribuyente de la base local del anfitrión.
 */
public class Contribuyente {

    private final String ruc;
    private final String razonSocial;

    public Contribuyente(String ruc, String razonSocial) {
        this.ruc = ruc;
        this.razonSocial = razonSocial;
    }

    public String getRuc() {
        return ruc;
    }

    public String getRazonSocial() {
        return razonSocial;
    }
}
