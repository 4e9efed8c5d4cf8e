/*
 * Builds a screen with a plain text view and an expandable text view that it fills with fixed
 * sample text. The inner AsyncTask downloads an XML document from the URL given to execute and
 * parses it with DOM. Its three steps share state through fields: onPreExecute stores the progress
 * dialog in pDialog, doInBackground stores the "track" elements in nodelist, and onPostExecute
 * reads nodelist on the UI thread, appends each track's fields to txt_data and dismisses pDialog.
 */
package com.CalleDex.CalleDex;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.CalleDex.mycustom.ReadMoreTextView;

import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Test5 extends BaseActivity {

    ProgressDialog pDialog;
    TextView txt_data;

    ReadMoreTextView txt_msg1;

    /**
     * Returns the value of the first child node of the first descendant element named sTag. The
     * element must hold such a tag with at least one child: otherwise item(0) returns null and the
     * chained call throws a NullPointerException.
     */
    private static String getNode(String sTag,Element el)
    {
        NodeList n1 = el.getElementsByTagName(sTag);
        Node el1 = n1.item(0);
        Node n2 = el1.getChildNodes().item(0);
        String s1 = n2.getNodeValue();
        return s1;
    }
    static final String FEED_URL="http://www.fmplayer.co.il/NowPlaying/Ch1-Hits.xml";
    String URL ="http://www.androidbegin.com/tutorial/XMLParseTutorial.xml";
    /**
     * Written by doInBackground and read by onPostExecute. It stays null if parsing fails before a
     * list is assigned.
     */
    NodeList nodelist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test5);
        mContext = this;



         txt_data = (TextView) findViewById(R.id.txt_data);

         txt_msg1 = (ReadMoreTextView) findViewById(R.id.txt_msg1);

        txt_msg1.setText("Lorem Ipsum is simply dummy text of the printing and typesetting industry. Lorem Ipsum has been the industry's standard dummy text ever since the 1500s, when an unknown printer took a galley of type and scrambled it to make a type specimen book. It has survived not only five centuries, but also the leap into electronic typesetting, remaining essentially unchanged. It was popularised in the 1960s with the release of Letraset sheets containing Lorem Ipsum passages, and more recently with desktop publishing software like Aldus PageMaker including versions of Lorem Ipsum.");

    }
    private class DownloadXML extends AsyncTask<String, Void, Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in the activity field so onPostExecute can dismiss it after the
            // background work ends.
            pDialog=new ProgressDialog(Test5.this);
            pDialog.setTitle("Android Simple XML Parsing using DOM Tutorial");
            pDialog.setMessage("Loading...");
            pDialog.setIndeterminate(false);
            pDialog.show();
        }


        @Override
        protected Void doInBackground(String... Url) {

            try
            {
                // Only the first execute argument is used, and it must be a well-formed URL.
                URL url = new URL(Url[0]);
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(new InputSource(url.openStream()));
                // normalize merges adjacent text nodes, so getNode's item(0) returns the whole
                // text of a tag rather than a fragment.
                doc.getDocumentElement().normalize();
                nodelist = doc.getElementsByTagName("track");
            }
            catch (Exception e)
            {
                // Any failure in opening, building or parsing is logged here, and the task then
                // continues to onPostExecute as usual.
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void args) {
            // Each element node adds three labelled blocks to the existing text. For example, two
            // tracks add six blocks in document order. The labels map to tags as written: Title
            // shows timestamp, Description shows name, and Link shows artist.
            for(int i=0;i<nodelist.getLength();i++)
            {
                Node node = nodelist.item(i);
                if(node.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element fstElmnt = (Element) node;
                    txt_data.setText(txt_data.getText()+"Title : "+ getNode("timestamp", fstElmnt)+"\n\n");
                    txt_data.setText(txt_data.getText()+"Description : "+ getNode("name", fstElmnt)+"\n\n");
                    txt_data.setText(txt_data.getText()+"Link : "+ getNode("artist", fstElmnt)+"\n\n");
                }
            }

            // The dialog is dismissed only after every track has been appended.
            pDialog.dismiss();
        }
    }
}
