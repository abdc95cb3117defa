import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;

//region  JavaScriptHelper class
class JavaScriptHelper extends View {
    public JavaScriptHelper(Context c) {
        super(c);
    }
    @JavascriptInterface
    @Override
    public boolean performClick()
    {
        // Вызовем метод родителя сами
        super.performClick();
        return true;
    }
    // реализуем три ф-ции для работы
    @JavascriptInterface
    public void Setjsvalue( String val)
    {
        this.jsvalue = val;
    }
    public String Getjsvalue()  {
        return this.jsvalue;
    }

    public String jsvalue; // сохраним присланное значение из js
}
//endregion
