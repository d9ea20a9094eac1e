^XA
^FO50,50^A0N,30,30^FD$[company] - $[shipping-system-short]^FS
^FO50,100^A0N,25,25^FD$[shipping-system] ($[lang])^FS
^XZ
