// Clipboard box of the LAN page: copy its text, save it to the phone, or clear it.

function clipboardBox() {
    return document.getElementById('clipboard');
}

// Copies the box's text to this browser's clipboard.
function doCopyClipboard(btn) {
    var box = clipboardBox();
    if (navigator.clipboard && window.isSecureContext) {
        navigator.clipboard.writeText(box.value);
        return;
    }
    // Plain http pages have no clipboard API: copy the selection instead.
    box.focus();
    box.select();
    document.execCommand('copy');
}

// Sends the text to the phone's clipboard (PUT /clipboard?<text>); the button waits meanwhile.
function sendClipboard(btn, text) {
    var request = new XMLHttpRequest();
    request.open('PUT', '/clipboard?' + encodeURIComponent(text));
    btn.disabled = true;
    request.onloadend = function () {
        btn.disabled = false;
        if (request.status !== 200) {
            alert(request.status + ' ' + request.statusText);
        }
    };
    request.send();
}

function doSendClipboard(btn) {
    sendClipboard(btn, clipboardBox().value);
}

// Empties the box and the phone's clipboard.
function doClearClipboard(btn) {
    clipboardBox().value = '';
    sendClipboard(btn, '');
}
