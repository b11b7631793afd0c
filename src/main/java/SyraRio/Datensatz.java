/*
 * Holds the metadata record of one picture and converts it between several forms: a JDBC ResultSet
 * row, exiftool-style "Tag: Wert" text (AusStringLaden), EXIF tags read with Sanselan from the
 * image on disk (AutodatenErmitteln), and the body of an SQL UPDATE SET clause (ToUpdateSQL). Most
 * generic access goes through reflection over the public fields, driven by the name arrays
 * StringProps, IntProps and Autodaten, so every name in those arrays must match a declared field
 * exactly. The file location is always built as pfad+name, so pfad is expected to end with a
 * separator, which AusStringLaden guarantees. A Datenbank reference turns camera maker and model
 * into a stored camera description.
 */
package SyraRio;

import Utils.Logger;
import Utils.TextFile;

import java.awt.Image;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.common.IImageMetadata;
import org.apache.sanselan.common.RationalNumber;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.tiff.constants.TiffConstants;

/**
 * Verwaltungsklasse zum Speichern aller Metainformationen eines Bildes.
Stellt Funktionen zum Eintragen in bzw. Laden aus der Datenbank sowie zum
Auslesen der JPEG-Metadaten bereit.
 */
public class Datensatz{

    /**
     * Public fields are read and written by name through reflection in getFeld, setFeld, clone,
     * ToUpdateSQL and KopiereAutodatenAus, so renaming one also requires changing the string
     * arrays below.
     */
    public int id;
    /**
     * md5 holds the 32-character lowercase hex digest produced by berechne_md5, or an empty string
     * when it could not be computed; PanoramaAutodatenErmitteln tests for that empty value.
     */
    public String name, pfad, md5, kamera;
    /**
     * Starts at epoch zero; the ResultSet constructor writes into this instance with setTime,
     * while every other path assigns a new Date object.
     */
    public Date datum=new Date(0);
    public int breite, hoehe, iso, blitz, dateigroesse;
    public float brennweite, belichtung;
    public String kommentar;//Infotext
    /**
     * Persisted as one newline-separated string: see setPersonenString, getPersonenString and the
     * personen part of ToUpdateSQL.
     */
    public ArrayList<String> personen=new ArrayList<String>();
    public String ort,ort_allgemein,aktion,kathegorie;
    public int note;
    /**
     * The field fehler is hidden by a local boolean of the same name inside AutodatenErmitteln;
     * flag collects text markers appended by DatumKorrigieren and set by
     * PanoramaAutodatenErmitteln.
     */
    public String fehler,flag;

    /**
     * Package-private and not in StringProps, so reflection-based listing in getFelder and
     * getFeldNamen never sees it; it stays null with the no-argument constructor and the ResultSet
     * constructor.
     */
    Datenbank db=null;

    /**
     * Liste aller String-Properties für generisches Füllen von Metadatensätzen.
     */
    public final String[] StringProps={"name", "pfad", "md5", "kamera", "kommentar",
        "ort", "ort_allgemein", "aktion", "kathegorie", "fehler", "flag"};
    
    /**
     * Liste aller Auto-Daten
     */
    public final static String[] Autodaten={"md5","breite","hoehe","iso",
    "blitz","kamera","belichtung","dateigroesse","datum","brennweite", "flag"};

    /**
     * Liste deutscher Namen aller Autodaten.
     */
    public final static String[] Autodaten_de={"MD5","Breite","Höhe","ISO",
    "Blitz","Kamera","Belichtung","Dateigröße","Datum","Brennweite", "Flag"};

    /**
     * Liste englischer Namen aller Autodaten.
     */
    public final static String[] Autodaten_en={"MD5","Width","Hight","ISO",
    "Flash","Camera","Exposure","File size","Date","Focal length", "Flag"};

    /**
     * Array von Namen der int-Properties als Strings, z.B. für
     Benutzerschnittstellengeneration
     */
     public final String[] IntProps={"id", "breite", "hoehe","iso",
     "blitz", "note"};

    /**
     * Datumsformat für getFeld() und setFeld(), Formatausdruck z.B.:
     * "dd.MM.yy HH:mm", mit Inhalt "24.02.92 08:09".
     */
     private final String SimpleDateFormatString="dd.MM.yy HH:mm";

     /**
      * Für Param ergänzen von KommentarAusDatei
      */
    public static final int NICHTS=0;

    /**
     * Für Param ergänzen von KommentarAusDatei
      */
    public static final int ANHÄNGEN=1;

    /**
     * Für Param ergänzen von KommentarAusDatei
      */
    public static final int VORANSTELLEN=2;

    /**
     * Für Param ergänzen von KommentarAusDatei
      */
    public static final int ERSETZEN=3;
    
    /**
    Für Automatische ID-Nummerierung sollten die Eigenschaften (name, pfad, md5)
    explizit gesetzt werden.
    */
    public Datensatz(){
        // Sets every field named in StringProps to an empty string so later reads in clone,
        // getFeld and ToUpdateSQL start from "" rather than null; a name that is not a declared
        // field only gets logged.
        for (String strprop:StringProps)  {
            try {
                getClass().getDeclaredField(strprop).set(this,new String());
            } catch (Exception ex) {
                Logger.Debug(ex);
            }
        }
    }

    /**
     * Same initialisation as the no-argument constructor, but the Datenbank is stored first so
     * clone and PanoramaAutodatenErmitteln can pass it on.
     */
    public Datensatz(Datenbank d){
        db=d;
        for (String strprop:StringProps) {
            try {
                getClass().getDeclaredField(strprop).set(this,new String());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Erzeugt ein neues Objekt aus einem String mit Zeilen im Format
     "Tag: Wert", siehe AusStringLaden().
     */
    public Datensatz(Datenbank d, String s){
        // db must be assigned before AusStringLaden, which uses it for the camera lookup; a
        // FileNotFoundException is shown to the user and the object keeps whatever fields were
        // already parsed.
        db=d;
        try {
            AusStringLaden(s,db);
        } catch (FileNotFoundException ex) {
            Logger.ErrorMessage(ex,ex.getLocalizedMessage(),
                ResourceBundle.getBundle("SyraRio/DatensatzBundle").
                    getString("File_not_found")/*Datei nicht gefunden*/);
        }
    }

    /**
     Konstruktor, der Werte aus der aktuellen Zeile eines ResultSet übernimmt.
     */
    public Datensatz(ResultSet rs){
        // Columns are read by name in order; an SQLException outside the inner datum block aborts
        // the remaining reads, so the later fields keep their defaults (null strings, zero
        // numbers) because this constructor does not pre-fill StringProps.
        try {
            id=rs.getInt("id");
            name=rs.getString("name");
            pfad=rs.getString("pfad");
            md5=rs.getString("md5");
            kamera=rs.getString("kamera");
            try{
                // Copies the timestamp's milliseconds into the existing Date; if reading the
                // column throws SQLException, datum is replaced by a java.sql.Date at epoch zero.
                datum.setTime(rs.getTimestamp("datum").getTime());
            }
            catch (SQLException ex) {
                datum=new java.sql.Date(0);
            }
            
            breite=rs.getInt("breite");
            hoehe=rs.getInt("hoehe");
            belichtung=rs.getFloat("belichtung");
            iso=rs.getInt("iso");
            blitz=rs.getInt("blitz");
            // Read as long and narrowed to int, so a stored size above 2147483647 wraps to a
            // negative number.
            dateigroesse=(int)rs.getLong("dateigroesse");
            brennweite=rs.getFloat("brennweite");
            kommentar=rs.getString("kommentar");
            // The personen column holds names separated by newlines, as written by ToUpdateSQL.
            setPersonenString(rs.getString("personen"));
            ort=rs.getString("ort");
            ort_allgemein=rs.getString("ort_allgemein");
            aktion=rs.getString("aktion");
            kathegorie=rs.getString("kathegorie");
            note=rs.getInt("note");
            fehler=rs.getString("fehler");
            flag=rs.getString("flag");
        } catch (SQLException ex) {
            Logger.Debug(ex);
        }
    }

    /**
     * Erstellt Kopie mit neuem Speicherzuweisung für Date und ArrayList
     */
    public Datensatz clone(){
        // Picks the constructor matching whether a Datenbank is set, which also pre-fills the
        // copy's String fields with "".
        Datensatz d;
        if (db==null)
            d=new Datensatz();
         else
            d=new Datensatz(db);
        // Each String field is copied as a new String built from its toString; a null source field
        // throws NullPointerException inside the try, is logged, and leaves the copy's empty
        // string in place.
        for (String strprop:StringProps) {
            try {
                d.getClass().getDeclaredField(strprop).set(
                    d,new String(
                        d.getClass().getDeclaredField(strprop).get(this).toString()
                    )
                );
            } catch (Exception ex) {
                Logger.Debug(ex);
            }
        }
        // Primitives are copied by value; id is copied too, so the copy refers to the same
        // database row.
        d.belichtung=this.belichtung;
        d.blitz=this.blitz;
        d.breite=this.breite;
        d.brennweite=this.brennweite;
        d.dateigroesse=this.dateigroesse;
        // Date and list are cloned so mutating one record (setTime, personen.clear in
        // setPersonenString) does not change the other; the list clone is shallow, but the shared
        // String elements are immutable.
        d.datum=(Date)this.datum.clone();
        d.db=this.db;
        d.hoehe=this.hoehe;
        d.id=this.id;
        d.iso=this.iso;
        d.note=this.note;
        d.personen=(ArrayList<String>)this.personen.clone();
        return d;
    }

    /**
     * Gibt englische oder deutsche Namen der Autodaten auf Basis der
     eingestellten Sprache zurück.
     */
    public static String[] getAutodatenNamen(){
        // Any English locale, en_US as well, gets the English names.
        if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage()))
            return Autodaten_en;
          else
              return Autodaten_de;
    }

    /**
     * getFields returns only public fields, so db is excluded, and the final name arrays and
     * constants are filtered out by the Modifier check; the JVM does not guarantee the order of
     * the returned fields.
     */
    public Field[] getFelder(){
        ArrayList<Field> l=new ArrayList<Field>();
        Field[] f=getClass().getFields();
        for (Field feld:f){
            if (!Modifier.isFinal(feld.getModifiers())) //Ignoriert StringProps
                    l.add(feld);
        }
        return l.toArray(new Field[l.size()]);
    }

    /**
     * Liefert Typ eines Feldes.
     */
    public Class getFeldTyp(String feld){
        // "icon" has no declared field, so its type is answered before reflection; any other
        // unknown name makes getDeclaredField throw and yields null.
        if (feld.equals("icon")) return ImageIcon.class;
        try{
            return getClass().getDeclaredField(feld).getType();
        }
        catch (Exception ex){
            return null;
        }
    }

    /**
     * Liefert Inhalt eines Tabellenfeldes als String.
     */
    public String getFeld(String feld){
        // For a Date-typed field the value formatted is always datum, for example as "24.02.92
        // 08:09"; other types use toString, so personen appears as "[Anna, Ben]", which setFeld
        // can parse back.
        String wert="";
        try {
            if (getClass().getDeclaredField(feld).getType().getName().equals(
            "java.util.Date")){
                DateFormat df = new SimpleDateFormat(SimpleDateFormatString);
                wert=df.format(datum);
            }
            else
                wert=getClass().getDeclaredField(feld).get(this).toString();
        } catch (Exception ex) {
                Logger.Error(ex);
        }
        // setFeld turns each backslash back into a newline, so multi-line comments survive a
        // display and edit round trip, while a literal backslash in a value comes back as a
        // newline.
        return wert.replace("\n", "\\"); //Newline->\ für Anzeige
    }

    /**
     * Setzt den Wert des Feldes feld aus dem String wert, abhängig vom Feldtyp.
     */
    public void setFeld(String feld, String wert){
        // Dispatches on the declared type name; a type not listed (such as a field of another
        // type) is silently left unchanged, and parse errors like Integer.parseInt("abc") are
        // logged with the field untouched.
        try {
            String typ=getClass().getDeclaredField(feld)
                .getType().getName();
            if (typ.equals("java.lang.String"))
                getClass().getDeclaredField(feld).set(this,
                    wert.replace("\\", "\n"));

                    else
            if (typ.equals("int"))
                getClass().getDeclaredField(feld).setInt(this,
                    Integer.parseInt(wert));
            
                    else
            if (typ.equals("float"))
                getClass().getDeclaredField(feld).setFloat(this,
                    Float.parseFloat(wert));
            
                    else
            if (typ.equals("java.util.Date")){
                // Uses the same pattern as getFeld so a displayed date can be edited and parsed
                // back; text not matching "dd.MM.yy HH:mm" throws ParseException and is logged.
                DateFormat df = new SimpleDateFormat(SimpleDateFormatString);
                Date newDate = df.parse(wert);
                getClass().getDeclaredField(feld).set(this, newDate);
            }
            else if (typ.equals("java.util.ArrayList")){
                // Reverses ArrayList.toString: "[Anna, Ben]" becomes "Anna, Ben" and then the list
                // [Anna, Ben]; an empty "[]" yields a list holding one empty string, because
                // splitting "" gives one element.
                wert=wert.replace('[', ' ').replace(']', ' ').trim();
                personen.clear();
                personen.addAll(Arrays.asList(wert.split(", ")));
            }
        } catch (Exception ex) {
                Logger.Error(ex);
        }
    }

    /**
     * Liefert alle Eigenschaften-Namen des Objekts
     */
    public String[] getFeldNamen(){
        // Uses the same filter as getFelder but returns only names, in the same reflection order.
        ArrayList<String> l=new ArrayList<String>();
        Field[] f=getClass().getFields();
        for (Field feld:f){
            if (!Modifier.isFinal(feld.getModifiers())) //Ignoriert StringProps
                    l.add(feld.getName());
        }
        return l.toArray(new String[l.size()]);
    }

    public void TestSanselan()
    throws ImageReadException, IOException {
        //Testet Sanselan
        File file=new File(pfad+name);
        // Throws ImageReadException or IOException when Sanselan cannot parse the file at
        // pfad+name; for JPEG metadata it only walks through the item list.
        IImageMetadata metadata=Sanselan.getMetadata(file);
        if (metadata instanceof JpegImageMetadata) {
            JpegImageMetadata jpegMetadata=(JpegImageMetadata) metadata;
            
            ArrayList items=jpegMetadata.getItems();
            for (int i=0;i<items.size(); i++) {
                items.get(i);
            }
        }
    }

    /**
     * Stellt Metadaten aus JPEG-Datei zusammen
     */
    public void AutodatenErmitteln(Datenbank db)
        throws Exception {
        // Local flag that records whether any EXIF tag could not be read; each tag has its own try
        // block so one missing tag does not prevent the others from being filled.
        boolean fehler=false;
        File f=new File(pfad+name);
        if (!f.exists())
            throw new Exception(ResourceBundle.getBundle(
                "SyraRio/DatensatzBundle").
                getString("DATEI")/*Datei */+" "+pfad+name+" "+
                ResourceBundle.getBundle("SyraRio/DatensatzBundle").
                    getString("EXISTIERT_NICHT")); //existiert nicht!");
        
            
        // MD5 and size are computed before the JPEG check, so even a non-JPEG file ends up with
        // both; PanoramaAutodatenErmitteln relies on this to tell a missing file from missing
        // metadata.
        md5=berechne_md5(pfad+name);
        // File.length is a long narrowed to int, so files over 2147483647 bytes get a wrapped
        // size.
        dateigroesse=(int)f.length();
        IImageMetadata metadata=Sanselan.getMetadata(f);
        // For a non-JPEG image the dimensions are still filled from the decoded image before the
        // exception is thrown, so callers that catch it keep md5, size, width and height.
        if (!(metadata instanceof JpegImageMetadata)){
            Image img=new ImageIcon(pfad+name).getImage();
            breite=img.getWidth(null);
            hoehe=img.getHeight(null);
            //Kein JPEG-Objekt, Auflösung über ImageIcon abfragen
             throw new Exception(pfad+name+": "+
                ResourceBundle.getBundle("SyraRio/DatensatzBundle").
                getString("KeineJPEGMetadatenVorhanden"));
        }
        JpegImageMetadata jpegMetadata=(JpegImageMetadata) metadata;
            try {
                // Width and height come from the EXIF image size tags; if either is absent or
                // unreadable, the catch block reads the actual pixel size from the decoded image
                // and marks the record as incomplete.
                breite=jpegMetadata.findEXIFValue
                (TiffConstants.EXIF_TAG_EXIF_IMAGE_WIDTH).getIntValue();
                hoehe=jpegMetadata.findEXIFValue
                (TiffConstants.EXIF_TAG_EXIF_IMAGE_LENGTH).getIntValue();
            }
            catch (Exception e){
                Image img=new ImageIcon(pfad+name).getImage();
                breite=img.getWidth(null);
                hoehe=img.getHeight(null);
                fehler=true;
                //Wert nicht vorhanden, Auflösung über ImageIcon abfragen
            }
            
            try {
                // On any failure (missing tag, text in another format) datum keeps its previous
                // value and the error flag is set.
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                //2010:07:31 13:45:29
                datum=sdf.parse(jpegMetadata.findEXIFValue
                (TiffConstants.EXIF_TAG_DATE_TIME_ORIGINAL).getStringValue());
            }
            catch (Exception e) {
                //Zugriff auf Datum-Wert gescheitert
                    fehler=true;
            }

            try {
                // The ISO tag is read as an int; a missing tag leaves iso at its previous value.
                iso=jpegMetadata.findEXIFValue
                (TiffConstants.EXIF_TAG_ISO).getIntValue();
            }
            catch (Exception e) {
                fehler=true;
                //Zugriff auf ISO-Wert gescheitert
            }

            try {
                // Stores the raw EXIF flash value as an int without decoding its bits.
                blitz=jpegMetadata.findEXIFValue
                (TiffConstants.EXIF_TAG_FLASH).getIntValue();
            }
            catch (Exception e) {
                fehler=true;
                //Zugriff auf Blitz-Wert gescheitert
            }

            try {
                // The exposure tag is cast to a single RationalNumber and converted to seconds as
                // a float; a different value type raises ClassCastException, which is handled like
                // a missing tag.
                belichtung=
                ((RationalNumber)jpegMetadata.findEXIFValue
                (TiffConstants.EXIF_TAG_EXPOSURE_TIME).getValue()).floatValue();
            }
            catch (Exception e){
                fehler=true;
                //Zugriff auf Belichtungs-Wert gescheitert
            }
            
            try {
                // Maker and model are trimmed and joined with one space before the lookup,
                // matching how AusStringLaden builds its lookup key; with a null db the resulting
                // NullPointerException is caught and counted as a missing value.
                kamera=db.getKameraBeschreibung(
                jpegMetadata.findEXIFValue
                (TiffConstants.EXIF_TAG_MAKE).getStringValue().trim()+" "
                +jpegMetadata.findEXIFValue
                (TiffConstants.EXIF_TAG_MODEL).getStringValue().trim());
            }
            catch (Exception e){
                fehler=true;
                //Zugriff auf Kamera-Wert gescheitert
            }

            try {
                brennweite=
                    ((RationalNumber)jpegMetadata.findEXIFValue
                    (TiffConstants.EXIF_TAG_FOCAL_LENGTH).
                    getValue()).floatValue();
            }
            catch (Exception e){
                fehler=true;
                //Zugriff auf Brennweiten-Wert gescheitert
            }

            // Thrown only after all fields are assigned, so a caller that catches it still keeps
            // every value that could be read.
            if (fehler)
                throw new Exception(pfad+name+": "+
                    ResourceBundle.getBundle("SyraRio/DatensatzBundle")
                    .getString("EinigeJPEGMetadatennichtVorhanden"));
    }

    /**
     * Ergänzt den Kommentar der aktuellen Datei aus dem JPEG-Kommentar.
     Argument ergänzen: Nach Original-Metadatensatz: [0] Nicht.
     [1] Anhängen, [2] Voranstellen, [3] Ersetzen.
    Argument trennzeichnen gibt das Trennzeichen zwischen Metaddaten- und
    JPEG-Kommentar an
     */
    public String KommentarAusDatei(int ergänzen, String trennzeichen) throws Exception{
        File f=new File(pfad+name);
        if (!f.exists())
            throw new Exception(ResourceBundle.getBundle(
                "SyraRio/DatensatzBundle").
                getString("DATEI")/*Datei */+" "+pfad+name+" "+
                ResourceBundle.getBundle("SyraRio/DatensatzBundle").
                getString("EXISTIERT_NICHT")); //existiert nicht!");
        
        IImageMetadata metadata=Sanselan.getMetadata(f);
        if (!(metadata instanceof JpegImageMetadata)){
            //Kein JPEG-Objekt
             throw new Exception(ResourceBundle.getBundle(
                "SyraRio/DatensatzBundle").
                getString("KeineJPEGMetadatenVorhanden"));
        }
        JpegImageMetadata jpegMetadata=(JpegImageMetadata) metadata;
        // The separator has each pair of backslashes replaced by a newline, so a separator typed
        // as two backslashes starts a new line; with kommentar "A", file comment "B" and separator
        // "; ", ANHÄNGEN gives "A; B" and VORANSTELLEN gives "B; A".
        String e=jpegMetadata.findEXIFValue
            (TiffConstants.EXIF_TAG_USER_COMMENT).getStringValue();
        // A mode other than these three, such as NICHTS, leaves kommentar unchanged but still
        // returns the file comment.
        if (ergänzen==ANHÄNGEN)
            kommentar+=(trennzeichen.replace("\\\\", "\n")+e);
      else if (ergänzen==VORANSTELLEN)
            kommentar=e+(trennzeichen.replace("\\\\", "\n")+kommentar);
      else if (ergänzen==ERSETZEN)
          kommentar=e;
        // The file's comment is returned in every mode, so callers can show it even when kommentar
        // was left as it was.
        return e;
    }

    /**
     * The parameters name and pfad hide the fields: they locate the separate metadata image, while
     * this record's own pfad and name point at the panorama file itself.
     */
    public void PanoramaAutodatenErmitteln(String name, String pfad)
        throws Exception{
        // Lade AutoDaten für Metadaten-Datei des Panoramas.
        Datensatz meta=new Datensatz(db);
        meta.name=name;
        meta.pfad=pfad;
        try {
            // Any exception from the metadata image is fatal here, including the one
            // AutodatenErmitteln throws when only some tags are missing.
            meta.AutodatenErmitteln(db);
        }
        catch (Exception ex){
            throw new Exception(ResourceBundle.getBundle(
                "SyraRio/DatensatzBundle")
                    .getString("FEHLER_BEIM_BESTIMMEN_DER_AUTODATEN_DER_" +
                    "METADATEN-DATEI:") + ex.getLocalizedMessage());
        }

        try {
            // The panorama's own EXIF data is optional; only md5 and file size must have been
            // obtained.
            AutodatenErmitteln(db);
        }
        catch (Exception ex){
            // An empty md5 or zero size means the file itself could not be read or hashed, as
            // opposed to merely lacking EXIF tags.
            if (dateigroesse==0 || md5.isEmpty()){
                Logger.Debug(ex);
                throw new Exception(ResourceBundle.getBundle("SyraRio/DatensatzBundle")
                    .getString("FEHLER_BEIM_BESTIMMEN_DER_AUTODATEN_DER_" +
                    "PANORAMA-DATEI:") + ex.getLocalizedMessage());
            }
            else{
                //Ermittelte nur die Größe von JPEG-Datei
                    ImageIcon i=new ImageIcon(this.pfad+this.name);
                    // Only width and height are taken from the decoded panorama image; all capture
                    // data is copied from the metadata record below.
                    hoehe=i.getIconHeight();
                    breite=i.getIconWidth();
            }
        }
        // Capture settings come from the metadata image and replace whatever the panorama's own
        // EXIF gave, while md5, size and dimensions remain those of the panorama file.
        datum=meta.datum;
        kamera=meta.kamera;
        belichtung=meta.belichtung;
        blitz=meta.blitz;
        brennweite=meta.brennweite;
        iso=meta.iso;
        // kathegorie is fixed and flag is overwritten rather than appended; its path is built from
        // the parameters, so it names the metadata image, for example "Panorama:/bilder/meta.jpg".
        kathegorie="Panorama";
        flag="Panorama:"+pfad+name;
    }

    /**
     * Returns an empty string on every failure path, which callers test with isEmpty rather than
     * catching an exception.
     */
    private String berechne_md5(String dateiname){
        File datei=new File(dateiname);
        String str=new String();
        if (datei.exists() && datei.canRead()){
            // The buffer is sized from the file length narrowed to int and filled by a single read
            // call before hashing.
            byte[] buffer=new byte[(int)datei.length()];
            try(InputStream in=new FileInputStream(datei)){
                in.read(buffer);
                // MD5 yields 16 bytes, and "%02x" turns each into two hex digits, for example 0x0a
                // into "0a", giving 32 characters.
                MessageDigest md=MessageDigest.getInstance("MD5");
                md.update(buffer);
                byte ergebnis[]=md.digest();
                for (byte b:ergebnis)
                    str+=String.format("%02x", b);

                //MD5-String mit Führungsnullen
                while(str.length()<32)
                    str='0'+str;
            }
            catch(NoSuchAlgorithmException ex){
                Logger.Debug(ex);
                return "";
            }
            catch(FileNotFoundException ex){
                Logger.Error(ex);
                return "";
            }
            catch(IOException ex){
                Logger.Error(ex);
                return "";
            }
            return str;
        }
        else{
            Logger.ErrorMessage(ResourceBundle.getBundle
            ("SyraRio/DatensatzBundle").getString("DATEI")+" "+
            dateiname+" "+ResourceBundle.getBundle
            ("SyraRio/DatensatzBundle").getString("KANN_NICHT_GELESEN_WERDEN"),"" );
        return "";
        }
    }

    /**
     * Konvertiert das Objekt in SQL-UPDATE-tauglichen String
     */
    public String ToUpdateSQL(){
        // Builds only the SET part of an UPDATE, in the order datum, each StringProps field, each
        // IntProps field (id included), then dateigroesse, brennweite, belichtung and personen;
        // the caller supplies the table and WHERE clause.
        String erg=new String();
        String swert=new String();
        SimpleDateFormat sdf=new SimpleDateFormat();
        // Uses the SQL DATETIME layout instead of the display format used by getFeld and setFeld.
        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
        erg="`datum`='"+sdf.format(datum)+"'";

        for (String strprop:StringProps){
            try {
                // Objects.toString turns a null field into "", so rows loaded with NULL columns
                // still produce valid quotes.
                swert=Objects.toString(getClass().getDeclaredField(strprop).get(this), "");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Only pfad has each backslash doubled after Datenbank.encode, so a Windows path such
            // as C:\x\ is sent as C:\\x\\.
            if (strprop.equals("pfad"))
                erg+=(", `"+strprop+"`='"+
                    Datenbank.encode(swert).replace("\\", "\\\\")+"'");
            else
                erg+=(", `"+strprop+"`='"+Datenbank.encode(swert)+"'");
        }
        //Mit Windows Format ("C:\\...") in MySQL Workbench Fehler wg. \' usw.

        for (String prop:IntProps) {
            // Integer values are written as quoted string literals like `note`='3'.
            int iwert=0;
            try {
                iwert=getClass().getDeclaredField(prop).getInt(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            erg+=(", `"+prop+"`='"+String.valueOf(iwert)+"'");
        }

        erg+=(", `dateigroesse`='"+String.valueOf(dateigroesse)+
            "', `brennweite`='"+String.valueOf(brennweite)+
        "', `belichtung` = '"+String.valueOf(belichtung)+
            "', `personen`='");
        // Every name is followed by a newline, so "Anna" and "Ben" are stored as "Anna\nBen\n";
        // setPersonenString splits this back into two entries because split drops trailing empty
        // strings.
        for (String p:personen)
            erg+=Datenbank.encode(p)+"\n";
        erg+="'";
        return erg;
    }

    /**
     * Formatierte Information der wichtigsten Objektinhalte
     */
    public String InfoString(){
        // datum.toString prints in the default time zone and the fixed Date format, not in the
        // display format of getFeld.
        return ResourceBundle.getBundle("SyraRio/DatensatzBundle").
            getString("NAME:")/*"Name: "*/+" "+name+"\n"+
        ResourceBundle.getBundle("SyraRio/DatensatzBundle").
            getString("KAMERA:")/*Kamera: */+" "+kamera+"\n"+
        ResourceBundle.getBundle("SyraRio/DatensatzBundle").
            getString("DATUM:")/*Datum: "*/+" "+ datum.toString()+"\n"+
        "ISO: "+iso+
        "\n"+ResourceBundle.getBundle("SyraRio/DatensatzBundle").
            getString("BELICHTUNG:") /*"Belichtung: "*/ +" "+belichtung+"\n"+ResourceBundle.getBundle("SyraRio/DatensatzBundle").
            getString("BRENNWEITE:") /*Brennweite: "*/ +" "+brennweite+"\n"+
        "ID: "+id;
    }

    /**
     * Ersetzt die Personenliste durch die zeilenweise getrennten Namen aus s
     */
    public void setPersonenString(String s){
        // Splits on "\n" and trims each part, so CRLF text loses its "\r"; an empty string yields
        // one empty entry and a null argument throws NullPointerException.
        personen.clear();
        personen.ensureCapacity(s.split("\n").length);
        for (String pp:s.split("\n"))
            personen.add(pp.trim());
    }

    /**
     * Liefert alle Namen, getrennt durch Zeilenumbruch
     */
    public String getPersonenString(){
        // Joins the names with newlines and trims the result, so ["Anna", "Ben"] becomes
        // "Anna\nBen" without a trailing newline.
        String rs=new String();
        for (int i=0;i<personen.size();i++)
            rs+=(personen.get(i)+"\n");
        return rs.trim();
    }
    

    /**
     * Lädt Eigenschaften aus einem String mit Zeilen im Format "Tag: Wert"
     und prüft anschließend den Pfad.
     */
    public void AusStringLaden(String s, Datenbank db)
    throws FileNotFoundException {
        //Properties-Liste:
        //   -Tag  |-Eigenschaft von Bild |-Typ
        String[][] tags={{"Camera Model Name",//|-------|--- Typ s,i
        "kamera","s"},
        {"File Name", "name","s"},
        {"Directory", "pfad","s"},
        {"Image Width", "breite","i"},
        {"Image Height", "hoehe","i"},
        {"Make", "kommentar","s"},
        {"ISO", "iso","i"}
        };

        // kommentar is saved before the loop because the "Make" line is written into kommentar and
        // later combined with the model for the camera lookup.
        String[] zeilen=s.split("\n");
        //kommentar nimmt vorübergehend den Hersteller auf
        String kommentar_sicher=kommentar;
        for (String zeile:zeilen){
            // Lines without ':' (exiftool's file name after its separator, its closing count,
            // empty lines) are passed over.
            if (zeile.indexOf(':')<0) continue;
            // Splits at the first colon only, so values containing colons stay whole: "Date/Time
            // Original : 2008:02:25 20:11:03" gives prop "Date/Time Original" and wert "2008:02:25
            // 20:11:03".
            String prop=zeile.substring(0,
                zeile.indexOf(':')).trim();
            String wert=zeile.substring(
                zeile.indexOf(':')+1).trim();
            // For Focal Length, the start index skips the 17 characters of "35 mm equivalent:" and
            // the last three characters are dropped: "22.4 mm (35 mm equivalent: 91.6 mm)" yields
            // "91.6".
            for (int i=0;i<tags.length;i++) {
                // Matched table entries are assigned by reflection; for type "i", a value that is
                // not a plain integer throws NumberFormatException, which is printed and leaves
                // the field unchanged.
                if (prop.equals(tags[i][0])) {
                    try {
                        if (tags[i][2].equals("s"))
                            getClass().getDeclaredField(tags[i][1]).set(
                            this,wert);
                        if (tags[i][2].equals("i"))
                            getClass().getDeclaredField(tags[i][1]).setInt(
                            this,Integer.valueOf(wert));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // This check sits inside the tags loop, so it runs once per table entry; any line
                // matching it is parsed tags.length times with the same result.
                if (prop.equals("Focal Length") && wert.contains("35 mm equivalent:")) {
                    //35mm equivalent:
                    //22.4 mm (91.6 mm is the 35mm equivalent)
                    brennweite=Float.valueOf(
                    wert.substring(wert.indexOf("35 mm equivalent:")+17,
                        wert.length()-3).
                            trim());
                }
                // Exposure is written as a fraction such as "1/60", giving 0.016666, or as a
                // number of seconds such as "2".
                if (prop.equals("Exposure Time"))
                    belichtung=Float.valueOf(wert.split("/")[0])/
                    (wert.contains("/") ? Float.valueOf(wert.split("/")[1]) : 1);
                // Single-letter time fields also accept one-digit hours, minutes and seconds; a
                // value that does not parse is reported on stderr and datum keeps its previous
                // value.
                if (prop.equals("Date/Time Original")) {
                    //2008:02:25 20:11:03
                    DateFormat formatter=new SimpleDateFormat(
                    "yyyy:MM:dd H:m:s");
                    try {
                        datum = formatter.parse(wert);
                    }
                    catch(ParseException ex) {
                        System.err.println
                        (ResourceBundle.getBundle(
                        "SyraRio/DatensatzBundle").
                        getString("FEHLER_BEIM_PARSEN_DES_DATUMS_'") + wert +
                        ResourceBundle.getBundle(
                        "SyraRio/DatensatzBundle").
                        getString("'_IN_DATENSATZ.AUSSTRINGLADEN."));
                    }
                }
            }
        }

        //Pfad überprüfen
        File f=new File(pfad);
        // Canonicalising resolves relative paths against the working directory and normalises
        // separators; the existence check below still uses the File built from the raw value.
        try {
            pfad=f.getCanonicalPath(); //Windows-Pfade verabeiten
        } catch (IOException ex) {
            Logger.Debug(ex);
            throw new FileNotFoundException(
                ResourceBundle.getBundle("SyraRio/DatensatzBundle").
                getString("UNGÜLTIGER_PFAD_IN")+
            " "+pfad+" "+name+
            ResourceBundle.getBundle("SyraRio/DatensatzBundle").
            getString("MÖGLICHERWEISE_KEINE_ABSOLUTEN_PFADNAMEN."));
        }
        // pfad must name an existing directory; otherwise the record is rejected with
        // FileNotFoundException, after all tag values have already been assigned.
        if (!f.exists()) {
            throw new FileNotFoundException(
            ResourceBundle.getBundle("SyraRio/DatensatzBundle").
            getString("UNGÜLTIGER_PFAD_IN")+
            " "+pfad+" "+name+
            ResourceBundle.getBundle("SyraRio/DatensatzBundle").
            getString("MÖGLICHERWEISE_KEINE_ABSOLUTEN_PFADNAMEN."));
        }
        else{
            // A trailing separator is added so pfad+name forms a valid file path, for example
            // "/bilder" becomes "/bilder/".
            if (!pfad.endsWith((String.valueOf(
                File.separatorChar)))
            )
                pfad+=File.separatorChar;
        }
            
        //Hersteller (in kommentar) und Modell (in kamera) zur
        //Kamerabeschreibung aus der Datenbank zusammensetzen.
        kamera=db.getKameraBeschreibung(kommentar+" "+kamera);

        //Alten Kommentar deshalb zurückholen.
        kommentar=kommentar_sicher;
    }

    /**
     * Kopiert eine Datei in ein vom Benutzer im FileChooser zu wählendes Verzeichnis.
     */
    public void DateiKopieren(){
        // The dialog starts in the folder last stored under "ordner" in Konfiguration.
        JFileChooser jfc=new JFileChooser(Konfiguration.
            getEigenschaft("ordner"));
        jfc.setDialogTitle(ResourceBundle.getBundle(
            "SyraRio/DatensatzBundle").getString("Zielverzeichnis_wählen"));
        jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // showSaveDialog is modal and has no parent component.
        int zurueck = jfc.showSaveDialog(null);
        if (zurueck==JFileChooser.APPROVE_OPTION) {
            // The chosen folder is saved before copying, so the next dialog opens there even if
            // the copy fails.
            Konfiguration.setEigenschaft("ordner",
                (jfc.getSelectedFile().getPath()));
            try{
                // The target keeps the file name; the catches distinguish an EOFException
                // (reported as "target exists"), FileNotFoundException and other IOExceptions, and
                // must stay in this order because the first two are IOException subclasses.
                TextFile.copyFile(pfad + name,
                jfc.getSelectedFile().getPath() + File.separator + name);
            }
            catch(EOFException ex){
                Logger.ErrorMessage(
                    ResourceBundle.getBundle("SyraRio/DatensatzBundle").
                        getString("Zieldatei_existiert_schon"),
                ResourceBundle.getBundle("SyraRio/DatensatzBundle").getString("Kopierfehler"));

            } catch(FileNotFoundException ex ){
                Logger.ErrorMessage(
                    ResourceBundle.getBundle("SyraRio/DatensatzBundle").
                        getString("Datei_existiert_nicht"),
                ResourceBundle.getBundle("SyraRio/DatensatzBundle").getString("Kopierfehler"));

            } catch(IOException ex ){
                Logger.ErrorMessage(ex.getLocalizedMessage(),
                    ResourceBundle.getBundle("SyraRio/DatensatzBundle").getString("Kopierfehler"));

            }
        }
    }
    
    /**
     * Korrigiere Datum um angfegebenen Zeitbetrag
     @param korrektur String mit der Korrektur im Format +-HH:MM.
     Das Ergebnis ist die Addition der Zeiten in millisekunden
     */
    public void DatumKorrigieren(String korrektur) throws NumberFormatException{
        // Accepts exactly a sign, two hour digits, a colon and two minute digits; null or any
        // other shape, such as "+1:30", throws NumberFormatException naming the record id.
        long korr=0;
        if (
        (korrektur==null) ||
        (!korrektur.matches("[+-][0-9][0-9]:[0-9][0-9]")) ||
        (korrektur.length()!=6))
            throw new NumberFormatException(
            ResourceBundle.getBundle("SyraRio/DatensatzBundle").
                getString("FEHLERHAFTE_ZEITKORREKTUR_'")+korrektur+
            ResourceBundle.getBundle("SyraRio/DatensatzBundle").
                getString("'_FÜR_DATENSATZ")+" "+String.valueOf(id)+
            ResourceBundle.getBundle("SyraRio/DatensatzBundle").
                getString(",_MUSS_SEIN_+-HH:MM"));
        // The sign is kept in the hour substring: "-01" parses to -1, and "+02" becomes "002" and
        // parses to 2.
        long stunde=Integer.parseInt(
        korrektur.substring(0,3).replace('+', '0'));
        // The regex already limits hours to -99..99 and minutes to 0..99, so the range check below
        // only rejects minutes from 60 to 99, for example "+01:75".
        long minute=Integer.parseInt(korrektur.substring(4, 6));
        if (   (stunde>99) || (stunde<-99)||
                (minute>59) || (minute<0))
            throw new NumberFormatException(ResourceBundle.getBundle("SyraRio/DatensatzBundle").
                getString("FEHLERHAFTE_ZEITKORREKTUR_'")+korrektur+
            ResourceBundle.getBundle("SyraRio/DatensatzBundle").
                getString("'_FÜR_DATENSATZ")+" "+String.valueOf(id)+
                ResourceBundle.getBundle("SyraRio/DatensatzBundle").
                getString(
                ",_WERTE_AUSSERHALB_DES_BEREICHS_-24<HH<24_UND_0<=MM<60."));
        //Vorzeichen gilt für Stunden und Minuten
        if (korrektur.charAt(0)=='-')
            minute=-minute;
        // The sign is applied to the minutes as well: "-01:30" gives -3600000 - 1800000 = -5400000
        // ms, and "+02:15" gives 7200000 + 900000 = 8100000 ms.
        korr=stunde*60*60*1000+minute*60*1000;
            // A new Date is assigned instead of calling setTime, so a Date object shared through
            // KopiereAutodatenAus is not changed for the other record.
            datum=new Date(datum.getTime()+korr);
        // The correction is appended to flag, for example "Datum+02:15", so repeated corrections
        // accumulate.
        flag+="Datum"+korrektur;
    }

    /**
     * Kopiert alle Autodaten-Feldwerte aus d in dieses Objekt.
     */
    public Datensatz KopiereAutodatenAus(Datensatz d){
        // Copies each field listed in Autodaten from d into this record and returns this so calls
        // can be chained.
        for (String eigenschaft:Autodaten)
            try {
            // The field type is read from the generic signature string; String and Date are copied
            // by reference, so both records share the same Date object until one is corrected.
            String s=(getClass().getDeclaredField(
                eigenschaft).toGenericString());
            // The generic string looks like "public java.lang.String SyraRio.Datensatz.md5" or
            // "public int SyraRio.Datensatz.breite", and the type is detected by the
            // space-delimited type name it contains.
            if ((s.contains(" java.lang.String ")) ||
                (s.contains(" java.util.Date ")))
                getClass().getDeclaredField(eigenschaft).set(
                    this,getClass().getDeclaredField(eigenschaft).
                    get(d));
            else
                if (s.contains(" float "))
                    getClass().getDeclaredField(
                        eigenschaft).setFloat(this,
                    getClass().getDeclaredField(eigenschaft).getFloat(d));
                else
                    if (s.contains(" int "))
                        getClass().getDeclaredField(eigenschaft).setInt(this,
                        getClass().getDeclaredField(eigenschaft).getInt(d));
                    else
                        throw new NoSuchFieldException(
                        "Feld "+s+" ist kein String, Datum," +
                        " int oder float! Darf nie aufteten.");
            } catch (Exception ex) {
                // A failure on one field is logged and the loop continues with the next name, so
                // the other fields are still copied.
                Logger.Debug(ex);
            }
        return this;
    }
}
