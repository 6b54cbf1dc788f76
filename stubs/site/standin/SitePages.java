// Stand-in for the member betting site (company type 2), used by the tests and by the README's
// start command: the HTML pages (login page the app's WebLoginDialog scripts, member info page)
// and the snapshot PDF. Not the real site.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class SitePages {
    private SitePages() {
    }

    /**
     * The login page at /?bmwid=1. It holds what WebLoginDialog's injected script uses: a small
     * "$" (querySelectorAll with next/hide/attr/val/text), .bgdivmain and its next sibling, .bgdiv,
     * .bgdivdx, #loginx, form #loginfrm with input Hrand = R, #admin_usernameR, #admin_passwordR
     * and #login_admin. A click posts the form by XHR; success sets the session cookie and goes
     * by GET (location.href) to ...?action=sinfo; a fault shows #jq_alert_window_box .alert_content.
     */
    static String loginPage(String error) {
        String r = String.valueOf(1000 + new Random().nextInt(9000));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
            + "<title>会员登录</title><script>\n"
            + "function $(s){var e=typeof s==='string'?Array.prototype.slice.call(document.querySelectorAll(s)):[s];return wrap(e);}\n"
            + "function wrap(e){\n"
            + " e.next=function(){return wrap(e.map(function(x){return x.nextElementSibling;}).filter(Boolean));};\n"
            + " e.hide=function(){e.forEach(function(x){x.style.display='none';});return e;};\n"
            + " e.attr=function(k,v){if(v===undefined)return e[0]?e[0].getAttribute(k):undefined;e.forEach(function(x){x.setAttribute(k,v);});return e;};\n"
            + " e.val=function(v){if(v===undefined)return e[0]?e[0].value:undefined;e.forEach(function(x){x.value=v;});return e;};\n"
            + " e.text=function(){return e.map(function(x){return x.textContent;}).join('');};\n"
            + " return e;}\n"
            + "function showAlert(m){var b=document.createElement('div');b.id='jq_alert_window_box';"
            + "var c=document.createElement('div');c.className='alert_content';c.textContent=m;b.appendChild(c);document.body.appendChild(b);}\n"
            + "function doLogin(){var f=document.getElementById('loginfrm');var rd=f.querySelector('input[name=Hrand]').value;\n"
            + " var body='ajax=1&admin_username='+encodeURIComponent(document.getElementById('admin_username'+rd).value)"
            + "+'&admin_password='+encodeURIComponent(document.getElementById('admin_password'+rd).value);\n"
            + " var x=new XMLHttpRequest();x.open('POST','/applogin.php?appaction=login',true);\n"
            + " x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');\n"
            + " x.onload=function(){var r=JSON.parse(x.responseText);if(r.s==200){location.href=r.url;}else{showAlert(r.m);}};\n"
            + " x.onerror=function(){showAlert('网络错误');};x.send(body);}\n"
            + "</script></head><body>\n"
            + "<div class=\"bgdivmain\">会员登录</div><div class=\"notice\">Stand-in site</div>\n"
            + "<div class=\"bgdiv\"></div>\n"
            + "<div class=\"bgdivdx\"><div id=\"loginx\">\n"
            + "<form id=\"loginfrm\" method=\"post\" action=\"/applogin.php?appaction=login\">\n"
            + "<input type=\"hidden\" name=\"Hrand\" value=\"" + r + "\">\n"
            + "<label>账号 <input id=\"admin_username" + r + "\" name=\"admin_username\"></label>\n"
            + "<label>密码 <input id=\"admin_password" + r + "\" name=\"admin_password\" type=\"password\"></label>\n"
            + "<button id=\"login_admin\" type=\"button\" onclick=\"doLogin()\">登录</button>\n"
            + "</form></div></div>\n"
            + (error == null ? "" : "<div id=\"jq_alert_window_box\"><div class=\"alert_content\">" + escape(error) + "</div></div>\n")
            + "</body></html>\n";
    }

    /** The page a login lands on (…/appindex.php?action=sinfo). */
    static String infoPage(StandInSite.Member m, StandInSite.Period p, double used) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>会员资料</title></head><body>\n"
            + "<table><tr><td>会员</td><td id=\"member\">" + escape(m.name) + "</td></tr>\n"
            + "<tr><td>信用额度</td><td id=\"credit\">" + StandInSite.fmt(m.credit) + "</td></tr>\n"
            + "<tr><td>已用额度</td><td id=\"used\">" + StandInSite.fmt(used) + "</td></tr>\n"
            + "<tr><td>当前期号</td><td id=\"period\">" + p.no + (p.isOpen() ? "（开盘）" : "（封盘）") + "</td></tr></table>\n"
            + "</body></html>\n";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A one-page PDF (Helvetica, ASCII) listing the member's printed bets of the current period. */
    static byte[] snapshotPdf(StandInSite.Member m, StandInSite.Period p, List<StandInSite.Bet> printed) {
        List<String> lines = new ArrayList<>();
        lines.add("Snapshot  member " + m.name + "  period " + p.no);
        lines.add("id        number  odds      stake");
        double total = 0;
        for (int i = 0; i < printed.size() && i < 50; i++) {
            StandInSite.Bet b = printed.get(i);
            lines.add(String.format("%-9d %-7s %-9s %s", b.id, b.number + (b.sizixian ? "*" : ""), StandInSite.fmt(b.odds), StandInSite.fmt(b.stake)));
        }
        for (StandInSite.Bet b : printed) total += b.stake;
        if (printed.size() > 50) lines.add("... " + (printed.size() - 50) + " more");
        lines.add("bets " + printed.size() + "  total " + StandInSite.fmt(total));

        StringBuilder text = new StringBuilder("BT /F1 11 Tf 14 TL 40 800 Td\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET\n");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "endstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
