package ec.gov.sri.dimm.principal;

import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.impl.AdministradorModeloATS;
import ec.gob.sri.dimm.ats.modelo.obj.Iva;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Sustituto del programa anfitrión (stubs/): hace solo la parte del anfitrión. Lee un ATS en XML,
 * lo importa, muestra la validación del anexo y escribe el anexo exportado.
 * Uso: EjemploAnfitrion entrada.xml salida.xml (con -Ddimm.contribuyentes=registro.txt).
 */
public final class EjemploAnfitrion {

    private EjemploAnfitrion() {
    }

    public static void main(String[] args) throws Exception {
        Document entrada = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(args[0]));
        AdministradorModeloATS administrador = new AdministradorModeloATS();
        Iva iva = administrador.importar(entrada);

        ResultadoValidacion resultado = administrador.validarAnexo(iva);
        System.out.println("Validación del anexo: " + (resultado.esEstadoFallido() ? "FALLIDA" : "EXITOSA"));
        for (MensajeValidacion mensaje : resultado.getMensajes()) {
            System.out.println(mensaje.getNivel() + ": " + mensaje.getMensaje());
        }

        Transformer transformador = TransformerFactory.newInstance().newTransformer();
        transformador.setOutputProperty(OutputKeys.INDENT, "yes");
        transformador.transform(new DOMSource(administrador.exportar(iva)), new StreamResult(new File(args[1])));
        System.out.println("Anexo exportado en " + args[1]);
    }
}
