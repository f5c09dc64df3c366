/*
 * Stream filter whose lifecycle and filtering hooks have empty bodies here; transform is the one
 * method with behaviour, running readThrough and then writeThrough.
 */
package DordaVik;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

class StreamFilter {
  private StreamOwner owner = null;
  
  public StreamFilter(StreamOwner owner) {
    this.owner = owner;
  }
  
  protected void start() {}
  
  protected void stop() throws Asn1Exception {}
  
  public void inputFilter(InputStream in, OutputStream out, Vector properties, Vector actions) throws Asn1Exception {}
  
  public void outputFilter(InputStream in, OutputStream out, Vector properties, Vector actions) throws Asn1Exception {}
  
  public void finish(InputStream in, OutputStream out, Vector properties, Vector actions) throws Asn1Exception {}
  
  public void readThrough(InputStream in, OutputStream out, Vector inProperties, Vector outProperties) {}
  
  public void writeThrough(InputStream in, OutputStream out, Vector inProperties, Vector outProperties) {}
  
  public void transform(InputStream in, OutputStream out, Vector inProperties, Vector outProperties) {
    // readThrough's whole output is buffered in memory and then replayed as writeThrough's input,
    // and the properties vector that readThrough fills becomes writeThrough's input properties.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    Vector properties = new Vector();
    readThrough(in, baos, inProperties, properties);
    writeThrough(new ByteArrayInputStream(baos.toByteArray()), out, properties, outProperties);
  }
}
