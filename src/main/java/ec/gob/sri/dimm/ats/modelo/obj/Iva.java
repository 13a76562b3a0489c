package ec.gob.sri.dimm.ats.modelo.obj;

import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.RaizModelo;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionValidable;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionInformacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.obj.asistente.DatosDeclaracion;
import ec.gob.sri.dimm.ats.modelo.obj.compras.TransaccionCompra;
import ec.gob.sri.dimm.ats.modelo.obj.exportacion.Exportacion;
import ec.gob.sri.dimm.ats.modelo.obj.fideicomiso.BeneficioRetencion;
import ec.gob.sri.dimm.ats.modelo.obj.fideicomiso.Fideicomiso;
import ec.gob.sri.dimm.ats.modelo.obj.recap.Recap;
import ec.gob.sri.dimm.ats.modelo.obj.rendimientos.Rendimiento;
import ec.gob.sri.dimm.ats.modelo.obj.ventas.Cliente;
import ec.gob.sri.dimm.ats.modelo.obj.ventas.ComprobanteVenta;
import ec.gob.sri.dimm.ats.modelo.obj.ventas.Establecimiento;
import ec.gob.sri.dimm.ats.modelo.util.Constantes;
import ec.gob.sri.dimm.ats.modelo.util.Util;
import ec.gob.sri.dimm.data.impl.UtilCatalogosATS;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * POJO ra\u00edz del anexo del informante en el periodo declarado: compras, ventas, establecimientos, exportaciones, RECAPs,
 * fideicomisos, comprobantes anulados y rendimientos financieros.
 */
public class Iva extends ObjetoModelo implements RaizModelo, InformacionValidable, Exportable, Importable {

    private static final long serialVersionUID = 4937177045595709811L;
    /**
     * Constantes para el manejo de cambios de propiedades en la clase.
     */
    public static final String CC_CLIENTES_VENTA = "clientesVenta";
    public static final String CC_COMPROBANTES_ANULADOS = "comprobantesAnulados";
    public static final String CC_RECAPS = "recaps";
    public static final String CC_EXPORTACION = "exportaciones";
    public static final String CC_FIDEICOMISOS = "fideicomisos";
    public static final String CC_RENDIMIENTOS = "rendimientos";
    public static final String CC_TRANSACCION_COMPRA = "transaccionCompra";
    private static final String RAIZ = "iva";
    public static final String CC_ESTABLECIMIENTOS = "establecimientos";
    /**
     * Each name here equals a getter of this class (C_TOTAL_VENTAS with getTotalVentasInterfaz,
     * NUM_ESTABLECIMIENTOS with getNumEstabRuc), so keep constant and getter paired when renaming
     * either.
     */
    public static final String C_TOTAL_VENTAS = "totalVentasInterfaz";
    public static final String C_TOTAL_REEMBOLSOS = "totalReembolsosInterfaz";
    public static final String NUM_ESTABLECIMIENTOS = "numEstabRuc";
    /**
     * Objeto que permite acceder a los datos de la declaración.
     */
    private DatosDeclaracion datosDeclaracion;
    /**
     * Identificaci\u00f3n de la persona natural, jur\u00eddica o sociedad propietaria del ATS.
     */
    private String identificacion;
    /**
     * Razon social de la persona natural, jur\u00eddica o sociedad propietaria del ATS.
     */
    private String razonSocial;
    /**
     * Fecha (primer d\u00eda) del periodo declarado.
     */
    private final Calendar fechaPeriodoDeclarado = GregorianCalendar.getInstance();
    /**
     * Porcentaje vigente de IVA
     */
    private BigDecimal porcentajeIva = BigDecimal.ZERO;
    /**
     * Cifras correspondientes al total de las ventas del periodo declarado.
     */
    private BigDecimal totalVentas = new BigDecimal("0.00");
    /**
     * Summed without rescaling, so its text form keeps whatever scale the addition yields.
     */
    private BigDecimal totalReembolsos = new BigDecimal("0.00");
    /**
     * Lista de los clientes con los que se tiene una relaci\u00f3n comercial.
     */
    private List<Cliente> clientesVenta = new ArrayList<Cliente>();
    /**
     * Lista de los comprobantes anulados en operaciones de venta.
     */
    private List<ComprobanteAnulado> comprobantesAnulados = new ArrayList<ComprobanteAnulado>();
    private List<Recap> recaps = new ArrayList<Recap>();
    private final List<Exportacion> exportaciones = new ArrayList<Exportacion>();
    private final List<Fideicomiso> fideicomisos = new ArrayList<Fideicomiso>();
    private final List<Rendimiento> rendimientos = new ArrayList<Rendimiento>();
    private final List<TransaccionCompra> transaccionCompra = new ArrayList<TransaccionCompra>();
    /**
     * N\u00famero de establecimientos del RUC; "0" cuando no se ha registrado ninguno.
     */
    private String numEstabRuc;
    /**
     * numEstabRuc mirrors the size of this list only through agregarEstablecimiento and
     * eliminarEstablecimiento.
     */
    private final List<Establecimiento> establecimientos = new ArrayList<Establecimiento>();
    /**
     * True from the constructor; inicializar sets it from the year of the period.
     */
    private boolean anexo2013;

    /**
     * Constructor por defecto. Inicializa el n\u00famero de establecimientos y los datos de la declaraci\u00f3n.
     */
    public Iva() {
        numEstabRuc = "0";
        datosDeclaracion = new DatosDeclaracion();
        anexo2013 = true;
    }

    /**
     * Derives the period date, the 2013 flag and the IVA rate from the year and month in
     * datosDeclaracion, so it has to run after those are set, for example after importar.
     */
    @Override
    public void inicializar() {
        int anio = Util.getInteger(getDatosDeclaracion().getAnio());
        int mes = Util.getInteger(getDatosDeclaracion().getMes());

        fechaPeriodoDeclarado.set(Calendar.YEAR, anio);
        // Calendar months are zero-based, so mes "3" becomes MONTH 2. Hour, minute and second keep
        // the values from object creation, because only the date fields are overwritten.
        fechaPeriodoDeclarado.set(Calendar.MONTH, mes - 1);
        fechaPeriodoDeclarado.set(Calendar.DAY_OF_MONTH, 1);

        anexo2013 = anio >= 2013;

        // The rate is looked up per year and month and scaled by Constantes.CIEN, so porcentajeIva
        // is not the raw catalog figure.
        porcentajeIva = UtilCatalogosATS.crearInstancia().obtenerPorcentajeIVA(anio, mes).multiply(Constantes.CIEN);
    }

    /**
     * Agrega al listado de clientes uno nuevo.
     *
     * @param cliente
     */
    public void agregarClienteVenta(Cliente cliente) {
        // The owner is set before the item enters the list; every agregar method in this class
        // follows the same order.
        cliente.setPropietario(this);
        clientesVenta.add(cliente);
        // The old value is null and the new value is the live list itself, not a snapshot.
        firePropertyChange(CC_CLIENTES_VENTA, null, clientesVenta);
    }//agregarClienteVenta

    /**
     * Elimina de la lista de clientes uno seleccionado.
     *
     * @param cliente
     * @return {@code true} si el cliente fue eliminado con éxito; {@code false} en caso contrario.
     */
    public boolean eliminarClienteVenta(Cliente cliente) {
        boolean eliminado = clientesVenta.remove(cliente);

        if (eliminado) {
            // Removal recomputes both totals, but agregarClienteVenta does not, so after adding a
            // client the totals stay stale until actualizarTotalVentas is called.
            actualizarTotalVentas();
            firePropertyChange(CC_CLIENTES_VENTA, null, clientesVenta);
        }//if

        return eliminado;
    }//eliminarClienteVenta

    /**
     * Agrega al listado un nuevo comprobante anulado.
     *
     * @param comprobanteAnulado
     */
    public void agregarComprobanteAnulado(ComprobanteAnulado comprobanteAnulado) {
        comprobanteAnulado.setPropietario(this);
        comprobantesAnulados.add(comprobanteAnulado);
        firePropertyChange(CC_COMPROBANTES_ANULADOS, null, comprobantesAnulados);
    }//agregarComprobanteAnulado

    /**
     * Elimina de la lista de comprobantes anulados uno seleccionado.
     *
     * @param comprobanteAnulado
     * @return {@code true} si el comprobante fue eliminado con éxito; {@code false} en caso contrario.
     */
    public boolean eliminarComprobanteAnulado(ComprobanteAnulado comprobanteAnulado) {
        boolean eliminado = comprobantesAnulados.remove(comprobanteAnulado);

        if (eliminado) {
            firePropertyChange(CC_COMPROBANTES_ANULADOS, null, comprobantesAnulados);
        }//if

        return eliminado;
    }//eliminarComprobanteAnulado

    /**
     * Agrega al listado un nuevo RECAP.
     *
     * @param recap
     */
    public void agregarRecap(Recap recap) {
        recap.setPropietario(this);
        recaps.add(recap);
        firePropertyChange(CC_RECAPS, null, recaps);
    }//agregarRecap

    /**
     * Elimina de la lista de RECAPs uno seleccionado.
     *
     * @param recap
     * @return {@code true} si el RECAP fue eliminado con éxito; {@code false} en caso contrario.
     */
    public boolean eliminarRecap(Recap recap) {
        boolean eliminado = recaps.remove(recap);

        if (eliminado) {
            firePropertyChange(CC_RECAPS, null, recaps);
        }//if

        return eliminado;
    }//eliminarRecap

    /**
     * Agrega al listado un nuevo exportación.
     *
     * @param exportacion
     */
    public void agregarExportacion(Exportacion exportacion) {
        exportacion.setPropietario(this);
        exportaciones.add(exportacion);
        firePropertyChange(CC_EXPORTACION, null, exportaciones);
    }//agregarExportacion

    /**
     * Elimina de la lista de exportaciones uno seleccionado.
     *
     * @param exportacion
     */
    public boolean eliminarExportacion(Exportacion exportacion) {
        boolean eliminado = exportaciones.remove(exportacion);

        if (eliminado) {
            firePropertyChange(CC_EXPORTACION, null, exportaciones);
        }//if

        return eliminado;
    }//eliminarExportacion

    public void agregarAdministradorFondos(Fideicomiso fideicomiso) {
        fideicomiso.setPropietario(this);
        fideicomisos.add(fideicomiso);
        firePropertyChange(CC_FIDEICOMISOS, null, fideicomisos);
    }//agregarAdministradorFondos

    /**
     * Elimina de la lista de fideicomisos uno seleccionado.
     *
     * @param fideicomiso
     */
    public boolean eliminarFdeicomiso(Fideicomiso fideicomiso) {
        boolean eliminado = fideicomisos.remove(fideicomiso);

        if (eliminado) {
            firePropertyChange(CC_FIDEICOMISOS, null, fideicomisos);
        }//if

        return eliminado;
    }//eliminarFdeicomiso

    /**
     * Agrega al listado un nuevo rendimiento.
     *
     * @param rendimiento
     */
    public void agregarRendimiento(Rendimiento rendimiento) {
        rendimiento.setPropietario(this);
        rendimientos.add(rendimiento);
        firePropertyChange(CC_RENDIMIENTOS, null, rendimientos);
    }//agregarRendimiento

    /**
     * Agrega al listado un nuevo establecimiento.
     *
     * @param establecimiento
     */
    public void agregarEstablecimiento(Establecimiento establecimiento) {
        establecimiento.setPropietario(this);
        establecimientos.add(establecimiento);
        // The count is stored as text, so adding a third establecimiento sets "3". It is updated
        // before the list event, so listeners of that event already see the new count.
        setNumEstabRuc(String.valueOf(establecimientos.size()));
        firePropertyChange(CC_ESTABLECIMIENTOS, null, establecimientos);
    }//agregarEstablecimiento

    /**
     * Elimina de la lista de establecimientos uno seleccionado.
     *
     * @param establecimientoSeleccionado
     */
    public boolean eliminarEstablecimiento(Establecimiento establecimientoSeleccionado) {
        boolean eliminado = establecimientos.remove(establecimientoSeleccionado);

        if (eliminado) {
            setNumEstabRuc(String.valueOf(establecimientos.size()));
            firePropertyChange(CC_ESTABLECIMIENTOS, null, establecimientos);
        }//if

        return eliminado;
    }//eliminarEstablecimiento

    /**
     * Elimina de la lista de rendimientos uno seleccionado.
     *
     * @param rendimiento
     */
    public boolean eliminarRendimiento(Rendimiento rendimiento) {
        boolean eliminado = rendimientos.remove(rendimiento);

        if (eliminado) {
            firePropertyChange(CC_RENDIMIENTOS, null, rendimientos);
        }//if

        return eliminado;
    }//eliminarRendimiento

    /**
     * Agrega al listado una nueva transacci\u00f3n de compra.
     *
     * @param transaccionCompra
     */
    public void agregarTransaccionCompra(TransaccionCompra transaccionCompra) {
        transaccionCompra.setPropietario(this);
        this.transaccionCompra.add(transaccionCompra);
        firePropertyChange(CC_TRANSACCION_COMPRA, null, this.transaccionCompra);
    }//agregarTransaccionCompra

    /**
     * Elimina de la lista de transacciones de compras uno seleccionado.
     *
     * @param transaccionCompra
     */
    public boolean eliminarTransaccionCompra(TransaccionCompra transaccionCompra) {
        boolean eliminado = this.transaccionCompra.remove(transaccionCompra);

        if (eliminado) {
            firePropertyChange(CC_TRANSACCION_COMPRA, null, this.transaccionCompra);
        }//if

        return eliminado;
    }//eliminarTransaccionCompra

    public String getCodigoOperativo() {
        // Written as the codigoOperativo element in exportar.
        return "IVA";
    }

    /**
     * No realiza validaciones sobre el objeto.
     *
     * @return siempre {@code null}.
     * @see ResultadoValidacion
     */
    public ResultadoValidacion validar() {
        return null;
    }//validar

    public void setListenerValidacion(ListenerValidacionInformacion listenerValidacion) {
    }//setListenerValidacion

    /**
     * Metodo que permite importar un archivo definido en un XML.
     *
     * @param elemento
     * @param mapaData data sobre el objeto contenedor (extra)
     * @return
     * @see Element
     */
    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        // IdInformante, razonSocial, Anio and Mes are required: a missing key makes get return
        // null and the call fails. Only these scalar fields are read; the lists are left
        // untouched.
        identificacion = mapaData.get("IdInformante").getTextContent();
        razonSocial = mapaData.get("razonSocial").getTextContent();
        getDatosDeclaracion().setAnio(mapaData.get("Anio").getTextContent());
        getDatosDeclaracion().setMes(mapaData.get("Mes").getTextContent());
        // Assigned directly, so no property change fires. Missing keys fall back to "0" and
        // "0.00".
        numEstabRuc = (mapaData.get("numEstabRuc") == null) ? "0" : mapaData.get("numEstabRuc").getTextContent();
        // Text that is not numeric throws NumberFormatException. The scale follows the text, so
        // "150.5" stays at scale 1 until getTotalVentasInterfaz turns it into "150.50".
        totalVentas = new BigDecimal((mapaData.get("totalVentas") == null) ? "0.00" : mapaData.get("totalVentas").getTextContent());

        return this;
    }//importar

    /**
     * Devuelve la lista de clientes de venta almacenados.
     *
     * @return
     */
    public List<Cliente> getClientesVenta() {
        // Returns the live list. Adding to it directly skips setPropietario, the change event and,
        // for establecimientos, the numEstabRuc count.
        return clientesVenta;
    }//getClientesVenta

    /**
     * Obtiene referencia a la lista de comprobantes anulados que se han almacenado.
     *
     * @return
     */
    public List<ComprobanteAnulado> getComprobantesAnulados() {
        return comprobantesAnulados;
    }//getComprobantesAnulados

    /**
     * Obtiene referencia a la lista de RECAPs que se han almacenado.
     *
     * @return
     */
    public List<Recap> getRecaps() {
        return recaps;
    }//getRecaps

    public List<Exportacion> getExportaciones() {
        return exportaciones;
    }//getExportaciones

    /**
     * @return the fideicomisos
     */
    public List<Fideicomiso> getFideicomisos() {
        return fideicomisos;
    }//getFideicomisos

    /**
     * @return the rendimientos
     */
    public List<Rendimiento> getRendimientos() {
        return rendimientos;
    }//getRendimientos

    public List<Establecimiento> getEstablecimientos() {
        return establecimientos;
    }//getEstablecimientos

    public List<TransaccionCompra> getTransaccionCompra() {
        return transaccionCompra;
    }

    /**
     * @return the datosDeclaracion
     */
    public DatosDeclaracion getDatosDeclaracion() {
        return datosDeclaracion;
    }

    /**
     * @return the identificacion
     */
    public String getIdentificacion() {
        return identificacion;
    }

    /**
     * @return the razonSocial
     */
    public String getRazonSocial() {
        return razonSocial;
    }

    /**
     * @return the fechaPeriodoDeclarado
     */
    public Calendar getFechaPeriodoDeclarado() {
        // Returns the internal Calendar, so changes made by a caller alter this object's period
        // date.
        return fechaPeriodoDeclarado;
    }

    /**
     * @return the porcentajeIva
     */
    public BigDecimal getPorcentajeIva() {
        return porcentajeIva;
    }

    /**
     * Obtiene el total del monto de las ventas que se han efectuado.
     *
     * @return
     */
    public BigDecimal getTotalVentas() {
        return totalVentas;
    }//getTotalVentas

    public BigDecimal getTotalReembolsos() {
        return totalReembolsos;
    }//getTotalReembolsos

    public String getTotalVentasInterfaz() {
        // Getting the text also rewrites the stored total at scale 2 without firing a change.
        // HALF_EVEN turns 10.005 into 10.00 and 10.015 into 10.02.
        totalVentas = totalVentas.setScale(2, RoundingMode.HALF_EVEN);
        return totalVentas.toString();
    }//getTotalVentasInterfaz

    public String getTotalReembolsosInterfaz() {
        // No rescaling: after actualizarTotalVentas with no clients this returns "0", while
        // getTotalVentasInterfaz returns "0.00".
        return totalReembolsos.toString();
    }//getTotalReembolsosInterfaz

    /**
     * Resets both totals to zero and rebuilds them from every client, firing two change events per
     * client.
     */
    public void actualizarTotalVentas() {
        setTotalVentas(BigDecimal.ZERO);
        setTotalReembolsos(BigDecimal.ZERO);

        for (Cliente cliente : getClientesVenta()) {
            // The running total goes through getTotalVentasInterfaz, so it is rounded to 2
            // decimals before each client's amount is added.
            setTotalVentas(Util.sumar(getTotalVentasInterfaz(), cliente.getTotalVentaPorCliente()));
            // Reimbursements are added at full scale with no rounding between clients.
            setTotalReembolsos(getTotalReembolsos().add(Util.getBigDecimal(cliente.getTotalReembolsoPorCliente())));
        }//for
    }//actualizarTotalVentas

    public boolean esAnexoDesdeVersion2013() {
        return anexo2013;
    }//esAnexoDesdeVersion2013

    /**
     * Establece la informaci\u00f3n relativa al total de las ventas efectuadas.
     *
     * @param totalVentas
     */
    public void setTotalVentas(BigDecimal totalVentas) {
        BigDecimal oldValue = this.totalVentas;
        this.totalVentas = totalVentas;
        firePropertyChange(C_TOTAL_VENTAS, oldValue, this.totalVentas);
    }//setTotalVentas

    /**
     * @param totalReembolsos the totalReembolsos to set
     */
    public void setTotalReembolsos(BigDecimal totalReembolsos) {
        BigDecimal oldValue = this.totalReembolsos;
        this.totalReembolsos = totalReembolsos;
        firePropertyChange(C_TOTAL_REEMBOLSOS, oldValue, this.totalReembolsos);
    }//setTotalReembolsos

    public void setDatosDeclaracion(DatosDeclaracion datosDeclaracion) {
        this.datosDeclaracion = datosDeclaracion;
    }

    public void setIdentificacion(String identificacion) {
        this.identificacion = identificacion;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    /**
     * @return the numEstabRuc
     */
    public String getNumEstabRuc() {
        return numEstabRuc;
    }

    /**
     * @param numEstabRuc the numEstabRuc to set
     */
    public void setNumEstabRuc(String numEstabRuc) {
        // Callers can set a value that does not match the size of establecimientos; exportar
        // trusts this field, not the list.
        String oldValue = this.numEstabRuc;
        this.numEstabRuc = numEstabRuc;
        firePropertyChange(NUM_ESTABLECIMIENTOS, oldValue, this.numEstabRuc);
    }

    /**
     * The root is appended to documento, and DOM allows only one document element, so documento
     * must not have one already. The order of the children below is the order in the output.
     */
    public Element exportar(Document documento, Element elemento) {
        Element em;
        Element rootElement = documento.createElement(RAIZ);
        documento.appendChild(rootElement);

        // The informant type is always written as "R".
        em = documento.createElement("TipoIDInformante");
        em.setTextContent("R");
        rootElement.appendChild(em);

        em = documento.createElement("IdInformante");
        em.setTextContent(getIdentificacion());
        rootElement.appendChild(em);

        em = documento.createElement("razonSocial");
        em.setTextContent(getRazonSocial());
        rootElement.appendChild(em);

        em = documento.createElement("Anio");
        em.setTextContent(getDatosDeclaracion().getAnio());
        rootElement.appendChild(em);

        em = documento.createElement("Mes");
        em.setTextContent(getDatosDeclaracion().getMes());
        rootElement.appendChild(em);

        // Omitted only when the value is exactly "0"; any other text, including an empty string,
        // is written.
        if (!"0".equals(getNumEstabRuc())) {
            em = documento.createElement("numEstabRuc");
            em.setTextContent(Util.getCadenaFormateada(getNumEstabRuc(), "3", '0'));
            rootElement.appendChild(em);
        }

        // Rescales the stored total to 2 decimals as a side effect.
        em = documento.createElement("totalVentas");
        em.setTextContent(getTotalVentasInterfaz());
        rootElement.appendChild(em);

        em = documento.createElement("codigoOperativo");
        em.setTextContent(getCodigoOperativo());
        rootElement.appendChild(em);

        /**obtenemos las compras*/
        em = documento.createElement("compras");
        // The compras container is emitted even when the list is empty.
        for (TransaccionCompra cpra : getTransaccionCompra()) {
            Element compra = cpra.exportar(documento, null);
            em.appendChild(compra);
        }
        rootElement.appendChild(em);
        /**obtenemod las ventas*/
        em = documento.createElement("ventas");
        // Sales vouchers from all clients are flattened into one ventas element; client grouping
        // does not appear in the output.
        for (Cliente cliVts : getClientesVenta()) {
            for (ComprobanteVenta cv : cliVts.getComprobantesVenta()) {
                Element compVts = cv.exportar(documento, null);
                em.appendChild(compVts);
            }
        }
        rootElement.appendChild(em);
        /**obtenemos el detalle de ventas por establecimiento*/
        em = obtenerVentasEstablecimientoXml(documento);
        // Only ventasEstablecimiento is left out when empty; every other container is emitted even
        // with no children.
        if (em.getChildNodes().getLength() > 0) {
            rootElement.appendChild(em);
        }
        em = documento.createElement("exportaciones");
        for (Exportacion exp : getExportaciones()) {
            Element exportacion = exp.exportar(documento, null);
            em.appendChild(exportacion);
        }
        rootElement.appendChild(em);
        /**Obtenemos el RECAP*/
        em = obtenerRecapXml(documento);
        rootElement.appendChild(em);
        /**Obtenemos los fideicomisos*/
        em = obtenerFideicomisosXml(documento);
        rootElement.appendChild(em);
        /**Obentemos los comprobantes anulados*/
        em = documento.createElement("anulados");
        for (ComprobanteAnulado ca : getComprobantesAnulados()) {
            Element detAnl = ca.exportar(documento, null);
            em.appendChild(detAnl);
        }
        rootElement.appendChild(em);
        /**Obtenemos los rendimientos financieros.*/
        em = obtenerRendFinancierosXml(documento);
        rootElement.appendChild(em);
        return rootElement;
    }

    private Element obtenerFideicomisosXml(Document documento) {
        Element eleFideicomisos = documento.createElement("fideicomisos");

        // LinkedHashMap keeps groups in order of first appearance, so the output follows the order
        // of fideicomisos and their beneficios.
        LinkedHashMap<String, LinkedList<Element>> fid = new LinkedHashMap<String, LinkedList<Element>>();

        for (Fideicomiso fd : getFideicomisos()) {
            for (BeneficioRetencion ben : fd.getBeneficiosRetencion()) {
                String tipoBeneficiario = UtilCatalogosATS.crearInstancia().obtenerTipoIdentificacion(
                        "7", ben.getBeneficiario().getTipoIdentificacion());
                String idBeneficiario = ben.getBeneficiario().getIdentificacion();
                String rucFideicomiso = fd.getRucFideicomiso();

                // Beneficios that share beneficiary type, beneficiary id and RUC are grouped, even
                // across different Fideicomiso objects. None of the three parts may contain a
                // comma, because the key is split again below. A null part becomes the text "null".
                String key = tipoBeneficiario + "," + idBeneficiario + "," + rucFideicomiso;

                Element detfValor = documento.createElement("detallefValor");

                Element ax = documento.createElement("tipoFideicomiso");
                ax.setTextContent(fd.getTipoFideicomiso());
                detfValor.appendChild(ax);

                ax = documento.createElement("totalF");
                ax.setTextContent(fd.getMontoBeneficioTotal());
                detfValor.appendChild(ax);

                ax = documento.createElement("individualF");
                ax.setTextContent(ben.getMontoBeneficioIndividual());
                detfValor.appendChild(ax);

                ax = documento.createElement("porRetF");
                ax.setTextContent(ben.getPorcentajeRetencion());
                detfValor.appendChild(ax);

                ax = documento.createElement("valorRetF");
                ax.setTextContent(ben.getMontoRentencionRenta());
                detfValor.appendChild(ax);

                // pagoLocalExterior is exported only when present and the period is 2013 or later.
                if (ben.getPagoLocalExterior() != null && esAnexoDesdeVersion2013()) {
                    ax = ben.getPagoLocalExterior().exportar(documento, null);
                    detfValor.appendChild(ax);
                }//if

                // The first detallefValor for a key opens its list; later ones are appended in
                // encounter order.
                if (fid.get(key) == null) {
                    LinkedList<Element> lst = new LinkedList<Element>();
                    lst.add(detfValor);
                    fid.put(key, lst);
                } else {
                    fid.get(key).add(detfValor);
                }//if else

            }//for
        }//for

        for (Map.Entry<String, LinkedList<Element>> entry : fid.entrySet()) {

            // The limit -1 keeps trailing empty parts, such as an empty RUC. A comma inside a part
            // shifts the fields.
            String[] key = entry.getKey().split(",", -1);

            Element detFid = documento.createElement("detalleFideicomisos");

            Element em = documento.createElement("tipoBeneficiario");
            em.setTextContent(key[0]);
            detFid.appendChild(em);

            em = documento.createElement("idBeneficiario");
            em.setTextContent(key[1]);
            detFid.appendChild(em);

            em = documento.createElement("rucFideicomiso");
            em.setTextContent(key[2]);
            detFid.appendChild(em);

            em = documento.createElement("fValor");
            // Each detallefValor keeps the tipoFideicomiso and totalF of its own Fideicomiso, so
            // one group can mix values from several.
            for (Element ele : entry.getValue()) {
                em.appendChild(ele);
            }

            detFid.appendChild(em);
            eleFideicomisos.appendChild(detFid);
        }

        return eleFideicomisos;
    }//obtenerFideicomisosXml

    private Element obtenerVentasEstablecimientoXml(Document documento) {
        Element ventasEstablecimiento = documento.createElement("ventasEstablecimiento");

        for (Establecimiento est : getEstablecimientos()) {
            Element ventaEst = est.exportar(documento, null);
            ventasEstablecimiento.appendChild(ventaEst);
        }

        return ventasEstablecimiento;
    }//obtenerVentasEstablecimientoXml

    private Element obtenerRecapXml(Document documento) {
        Element eleRecap = documento.createElement("recap");
        Element emRc;

        for (Recap rc : getRecaps()) {
            emRc = rc.exportar(documento, null);
            eleRecap.appendChild(emRc);
        }

        return eleRecap;
    }//obtenerRecapXml

    private Element obtenerRendFinancierosXml(Document documento) {
        Element rendFinancieros = documento.createElement("rendFinancieros");

        Element detRedFin;
        for (Rendimiento rdm : getRendimientos()) {
            detRedFin = rdm.exportar(documento, null);
            rendFinancieros.appendChild(detRedFin);
        }

        return rendFinancieros;
    }//obtenerRendFinancierosXml

}
