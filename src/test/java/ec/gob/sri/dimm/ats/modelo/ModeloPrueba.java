/*
 * Test helpers that stand in for the host application and its screens. They build an Iva for a
 * given period, read and import the example annex, parse XML snippets and dates, validate with
 * screens registered in the validation context, and flatten XML into leaf strings for comparison.
 * File paths are relative, so the tests must run from the project directory. importar sets a
 * JVM-wide system property before each import, and the property stays set for every later test in
 * the same JVM.
 */
package ec.gob.sri.dimm.ats.modelo;

import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.impl.AdministradorModeloATS;
import ec.gob.sri.dimm.ats.modelo.obj.Iva;
import ec.gob.sri.dimm.ats.modelo.util.InfoPantallas;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Lo que hacen el anfitrión y sus pantallas en las pruebas: el modelo de un periodo, el ATS de
 * ejemplo de stubs/ejemplo y el contexto de validación de una pantalla.
 */
public final class ModeloPrueba {

    private ModeloPrueba() {
    }

    public static Iva iva(String anio, String mes) {
        // The year and month go into the declaration data before inicializar runs, so
        // initialisation starts with the period already set.
        Iva iva = new Iva();
        iva.getDatosDeclaracion().setAnio(anio);
        iva.getDatosDeclaracion().setMes(mes);
        iva.inicializar();
        return iva;
    }

    public static Document ejemplo() throws Exception {
        // Uses a default factory, which is not namespace-aware. The file is parsed again on every
        // call, so a test may change the returned DOM without affecting other tests.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("stubs/ejemplo/ats.xml"));
    }

    public static Iva importar(Document documento) {
        // Points the contributor lookup at the example contributor list. The informant identifier
        // in the annex is checked against this list during import.
        System.setProperty("dimm.contribuyentes", "stubs/ejemplo/contribuyentes.txt");
        return new AdministradorModeloATS().importar(documento);
    }

    public static Element elemento(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }

    public static Date fecha(String ddMMyyyy) throws Exception {
        // SimpleDateFormat is lenient by default, so an impossible date rolls over instead of
        // failing: 31/02/2024 parses as 2 March 2024.
        return new SimpleDateFormat("dd/MM/yyyy").parse(ddMMyyyy);
    }

    /**
     * Valida como lo hace la pantalla dada: se pone a sí misma en el contexto del objeto.
     */
    public static ResultadoValidacion validarEn(ObjetoModeloSucesorValidable<?> objeto, InfoPantallas... pantallas) {
        for (InfoPantallas pantalla : pantallas) {
            objeto.getContextoValidacion().agregar(pantalla.toString(), pantalla);
        }
        return objeto.validar();
    }

    public static String mensajes(ResultadoValidacion resultado) {
        List<String> textos = new ArrayList<String>();
        for (MensajeValidacion mensaje : resultado.getMensajes()) {
            textos.add(mensaje.getMensaje());
        }
        // An empty result joins to the empty string, which is what the tests compare against when
        // they expect valid input.
        return String.join(" | ", textos);
    }

    /**
     * Cada hoja del XML como "ruta=texto", en orden: para comparar dos anexos.
     */
    public static List<String> hojas(Node nodo, String ruta, List<String> hojas) {
        // Recurses only into element children and adds each child's name to the path; text and
        // other nodes do not count as children. An element with no element child adds one entry
        // with its trimmed text. Called with the root and "", <a><b>x</b><c/></a> gives ["/b=x",
        // "/c="], and the root's own name is left out of every path.
        boolean tieneHijos = false;
        for (Node hijo = nodo.getFirstChild(); hijo != null; hijo = hijo.getNextSibling()) {
            if (hijo.getNodeType() == Node.ELEMENT_NODE) {
                tieneHijos = true;
                hojas(hijo, ruta + "/" + hijo.getNodeName(), hojas);
            }
        }
        if (!tieneHijos && nodo.getNodeType() == Node.ELEMENT_NODE) {
            hojas.add(ruta + "=" + nodo.getTextContent().trim());
        }
        return hojas;
    }
}
