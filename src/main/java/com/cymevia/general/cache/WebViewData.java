package com.cymevia.general.cache;

/**
 * A fetched page: its body, or none after a failed request.
 */
public class WebViewData
{
    private final String data;

    public WebViewData(String data)
    {
        this.data = data;
    }

    public String getData()
    {
        return data;
    }

    /**
     * True when the page has a non-empty body.
     */
    public boolean hasData()
    {
        return data != null && !data.isEmpty();
    }
}
